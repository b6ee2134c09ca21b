/*
 * Serializable holder for a single verification code string.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class VerifyCode implements Serializable {

	public String code;

}
