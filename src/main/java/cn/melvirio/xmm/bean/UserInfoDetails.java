/*
 * Serializable wrapper pairing a course count with a UserInfo record.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class UserInfoDetails implements Serializable {

	public int kechengcount;// 课程总数

	public UserInfo userinfo;// 用户资料
}
