/*
 * Upload contract that adds school share info and the share data returned after sharing an
 * activity.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.xmm.bean.SchoolShareInfo;
import cn.melvirio.xmm.bean.SignInShareData;

public interface ShareManageView extends UploadFileView {

	public void setSchoolShareInfo(SchoolShareInfo info);

	public void shareActivitySuccess(SignInShareData data);
}
