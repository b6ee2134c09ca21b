/*
 * Serializable record of an institution's account, with every field held as a string, including
 * contact, location, bank, today and yesterday amounts, and the two balances. SchoolBalanceInfo
 * and UserSchoolList hold the same two balances as doubles instead.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class SchoolAccountData implements Serializable {

	public String id;
	public String areaid;
	public String typeid;
	public String userid;
	public String name;
	public String lianxiren_tel;
	public String lianxiren_name;
	public String lat;
	public String lon;
	public String sub_name;
	public String sub_title;
	public String kecheng_about;
	public String kefu_tel;
	public String otherinfo;
	public String address;
	public String add_time;
	public String state;
	public String banknum;
	public String amount_today;
	public String amount_yestoday;
	
	// 余额1  审核考勤
	public String balance1;
	// 余额2  周期考勤
	public String balance2;
	
}
