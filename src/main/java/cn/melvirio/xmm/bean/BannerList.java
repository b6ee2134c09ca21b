/*
 * Banner item with an image or video, a group and a sort order. The extra constructors build
 * image-only or image-and-video banners, as CourseDetails does from course images.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class BannerList implements Serializable {

    public String id;
    public String contents; // 描述
    public String banner_image; // banner图片
    public String banner_video; // banner视频
    public int enum_banner_group; // banner分组
    public int sort_num; // 排序
    public String add_time;
    public String title; // 标题

    public BannerList() {
    }

    public BannerList(String banner_image) {
        this.banner_image = banner_image;
    }

    public BannerList(String banner_image, String banner_video) {
        this.banner_image = banner_image;
        this.banner_video = banner_video;
    }
}
