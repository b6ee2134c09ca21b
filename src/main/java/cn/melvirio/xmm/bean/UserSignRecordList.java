/*
 * Serializable user sign-in record with the same fields and types as SchoolSignRecordList.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class UserSignRecordList implements Serializable {
	public String id;
	public String userid;
	public String daka_schoolid;
	public String daka_time;
	public String success_time;
	public double daka_amount;
	public String share_desc;
	public String share_images;
	public boolean daka_ispay;
	public int enum_group;
}
