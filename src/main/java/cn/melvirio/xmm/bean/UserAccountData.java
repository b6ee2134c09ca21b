/*
 * Serializable user earnings for today, yesterday and in total, held as strings.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class UserAccountData implements Serializable {

	public String amount_today;
	public String amount_yestoday;
	public String amount_sum;
	
}
