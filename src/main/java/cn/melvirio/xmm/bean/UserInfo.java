package cn.melvirio.xmm.bean;

import android.content.Context;

import cn.melvirio.aframework.utils.SpUtils;

import java.io.Serializable;

/**
 * Only the fields written by saveUserInfo are stored in preferences; the others live only in
 * memory.
 */
public class UserInfo implements Serializable {

	public String id;
	public String openid;
	public String session_key;
	public String phone;
	public String pwd;
	public String paypwd;
	public String nickname;
	public String avatar;
	public double balance;
	public int sex;
	public String addtime;
	public String invitecode;
	public String realname;
	public int areaid;
	public int uparentid;
	public boolean lockstate;
	public String usergrade;// 是否是校长 0 否 1是申请中，-1审核失败，2审核成功
	public String gradeenddate;

	public String gradestate;

	public int managerid;
	public String usergrade2;//是否是城市合伙人 0 否 1审核中 -1审核失败，2审核成功
	public String usergrade3;//是否是区域合伙人 0 否 1审核中 -1审核失败，2审核成功

	public double balance1;//余额1
	public double balance2;//余额2
	public int kechengcount;//总课程数
	public boolean is_hashongli;
	public int daka_day;
	public double daka_todayamount;
	public double daka_totalamount;

	/**
	 * Null text is stored as "", but the audit flags and the audit state default to "0". id is written as given,
	 * without a null check. nickname fills both user_nick_name and user_wx_name, so those two keys
	 * always match after a save. user_pay_pwd only records whether a pay password is set.
	 */
	public void saveUserInfo(Context context) {
		SpUtils.putData(context, "user_id", id);
		SpUtils.putData(context, "user_phone", phone == null ? "" : phone);
		SpUtils.putData(context, "user_avatar", avatar == null ? "" : avatar);
		SpUtils.putData(context, "user_nick_name", nickname == null ? "" : nickname);
		SpUtils.putData(context, "user_wx_id", openid == null ? "" : openid);
		SpUtils.putData(context, "user_wx_name", nickname == null ? "" : nickname);
		SpUtils.putData(context, "user_pay_pwd", paypwd == null || paypwd.isEmpty() ? "" : "1");
		SpUtils.putData(context, "user_audit_flag", usergrade == null ? "0" : usergrade);
		SpUtils.putData(context, "user_audit_flag2", usergrade2 == null ? "0" : usergrade2);
		SpUtils.putData(context, "user_audit_flag3", usergrade3 == null ? "0" : usergrade3);
		SpUtils.putData(context, "user_audit_state", gradestate == null ? "0" : gradestate);
		// session_key is stored under user_token.
		SpUtils.putData(context, "user_token", session_key == null ? "" : session_key);
	}
}
