/*
 * Serializable pair of balances, each stored as a double.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class SchoolBalanceInfo implements Serializable {

	public double balance1;// 余额1(审核考勤)
	public double balance2;// 余额2（周期考勤）
	
}
