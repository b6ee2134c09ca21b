/*
 * Serializable sign-in totals with an int day count, a double bonus sum and the per-day entries.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;
import java.util.List;

public class SignInDays implements Serializable {

	public int totalcount;// 签到总天数
	
	public double total_hongli;// 总红利
	
	public List<SignInDay> dakalist;// 签到日期
}
