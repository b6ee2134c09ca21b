/*
 * Loads one SchoolAccountData record for a school id from user_shangjia_index and delivers it to a
 * SchoolAccountView. The class extends WalletManagePresenter, and its onAttach and onDetach call
 * the superclass first. getSchoolAccountData sends nothing unless a SchoolAccountView is attached.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.SchoolAccountData;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.SchoolAccountView;

import java.util.List;
import java.util.Map;

/** 学校账户 */
public class SchoolAccountPresenter extends WalletManagePresenter {

	protected SchoolAccountView mSchoolAccountView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof SchoolAccountView) {
			mSchoolAccountView = (SchoolAccountView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mSchoolAccountView != null) {
			mSchoolAccountView = null;
		}
	}

	public void getSchoolAccountData(String schoolId) {
		if (mSchoolAccountView != null) {
			// The school id is used both as the argument to API.getParams and as the id parameter.
			Map<String, String> params = API.getParams(schoolId);
			params.put("id", schoolId);
			ZmOkGo.request(API.user_shangjia_index, params)
					.tag(mSchoolAccountView.getRequestTag())
					.execute(new OkGoDatasListener<SchoolAccountData>(mSchoolAccountView, "学校账户",
							SchoolAccountData.class) {
						@Override
						public void onDatasResponse(List<SchoolAccountData> datas) {
							if (datas != null && datas.size() > 0 && mSchoolAccountView != null) {
								// Only the first record is used; a null or empty list, or a
								// detached view, leaves the view untouched.
								mSchoolAccountView.setSchoolAccountData(datas.get(0));
							}
						}
					});
		}
	}
}
