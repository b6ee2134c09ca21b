/*
 * Promotion banner image with its id.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class PartnerAdImage implements Serializable {

    public String id;
    public String banner_image; // banner图片
}
