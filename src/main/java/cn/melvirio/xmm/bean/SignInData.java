/*
 * Serializable sign-in summary whose day count and amounts are all kept as strings.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class SignInData implements Serializable {

	public String day;// 天数
	public String moneyToday;// 本日契约金
	public String moneyAll;// 累计领取
}
