/*
 * Serializable share card with school name, avatar, total sign-in days and time range.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class SchoolShareInfo implements Serializable {

	public String schoolname;// 机构名

	public String avatar;// 头像

	public int schooldays;// 总签到天数

	public String schooltime;// 签到时间段

}
