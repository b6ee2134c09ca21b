/*
 * Upload contract that receives user info and a UserSchoolList list, and MainView and the wallet
 * views inherit it.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.xmm.bean.UserInfo;
import cn.melvirio.xmm.bean.UserSchoolList;

import java.util.List;

public interface UserInfoView extends UploadFileView {

	public void setUserInfo(UserInfo info);

	public void setUserSchoolList(List<UserSchoolList> data);
}
