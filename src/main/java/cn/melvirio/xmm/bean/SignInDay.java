/*
 * Serializable per-date entry pairing a date string with a boolean sign-in flag.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class SignInDay implements Serializable {

	public String strdate;// 日期
	public boolean is_daka;// 0：未打卡  1：已打卡
}
