/*
 * Titled entry with two image paths.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class PartnerTextImg implements Serializable {

    public String name; // 标题
    public String img1; // 图片1
    public String img2; // 图片2
}
