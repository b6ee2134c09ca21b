/*
 * Serializable sign-in record for a school, with times as strings, the amount as a double, share
 * text and images, and a boolean pay flag.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class SchoolSignRecordList implements Serializable {
	public String id;
	public String userid;
	public String daka_schoolid;
	public String daka_time;
	public String success_time;
	public double daka_amount;// 打卡金额
	public String share_desc;// 分享内容
	public String share_images;// 分享图片
	public boolean daka_ispay;// 是否已发卡
	public int enum_group;// 校验用的参数
}
