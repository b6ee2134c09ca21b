/*
 * Declares string key constants for user-related values (token, audit flags and state, WeChat name
 * and id, pay password) and a business phone, and extends the framework's constant class so
 * callers reach both key sets through one type.
 */
package cn.melvirio.xmm.constant;

import cn.melvirio.aframework.constant.AfConstant;

public class Constant extends AfConstant {

	public static final String USER_TOKEN = "user_token";
	public static final String USER_AUDIT_FLAG = "user_audit_flag";
	public static final String USER_AUDIT_STATE = "user_audit_state";
	public static final String USER_WX_NAME = "user_wx_name";
	public static final String USER_WX_ID = "user_wx_id";
	public static final String USER_PAY_PWD = "user_pay_pwd";
	public static final String BUSINESS_PHONE = "business_phone";
	public static final String USER_AUDIT_FLAG2 = "user_audit_flag2";
	public static final String USER_AUDIT_FLAG3 = "user_audit_flag3";
}
