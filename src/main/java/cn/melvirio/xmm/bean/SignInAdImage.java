/*
 * Serializable image ad pairing an id with a banner image string.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class SignInAdImage implements Serializable {

	public String id;// 广告id
	public String banner_image;// 图片内容
}
