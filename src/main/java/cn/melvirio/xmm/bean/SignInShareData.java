/*
 * Serializable share payload with content, image, title and target address, all as strings.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class SignInShareData implements Serializable {

	public String share_content;// 分享内容
	public String share_img;// 分享图片地址
	public String share_title;// 分享标题
	public String share_url;// 分享地址

}
