package cn.melvirio.xmm.bean;

import java.io.Serializable;

/**
 * formatVideo treats type 0 as video and any other type as a banner image.
 */
public class SchoolImg implements Serializable {

	public String id;// 照片id
	public String schoolid;// 学校id
	public int type;// 类型   0：视频   1：图片
	public String url;// 图片地址
	public String fengmian_url;// 若为视频，则此字段为封面图片地址

}
