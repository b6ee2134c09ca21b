/*
 * Fetches the user's profile and school list with the parameters from API.getParamsUserid, and
 * inherits file compression and upload from UploadFilePresenter. Each request is skipped when no
 * UserInfoView is attached. Each response is checked against the view again before it is
 * delivered.
 */
package cn.melvirio.xmm.presenter;

import android.content.Context;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.UserInfoDetails;
import cn.melvirio.xmm.bean.UserSchoolList;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.UserInfoView;

import java.util.List;
import java.util.Map;

public class UserInfoPresenter extends UploadFilePresenter {

	protected UserInfoView mUserInfoView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof UserInfoView) {
			mUserInfoView = (UserInfoView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mUserInfoView != null) {
			mUserInfoView = null;
		}
	}

	/**
	 * mContext is captured by the callback and used to save the profile when the response arrives.
	 */
	public void getUserInfo(final Context mContext) {
		if (mUserInfoView != null) {
			String url = API.GetUserInfoDetail;
			Map<String, String> params = API.getParamsUserid();
			ZmOkGo.request(url, params).tag(mUserInfoView.getRequestTag()).execute(new OkGoDatasListener<UserInfoDetails>(mUserInfoView, "用户资料", UserInfoDetails.class) {

				@Override
				public void onDatasResponse(List<UserInfoDetails> datas) {
					if (datas != null && datas.size() > 0) {
						UserInfoDetails data = datas.get(0);
						if (data.userinfo != null) {
							// The course count arrives beside userinfo, not inside it, so it is
							// copied in before saving. The save runs even if the view has detached
							// in the meantime. A response without userinfo is ignored entirely.
							data.userinfo.kechengcount = data.kechengcount;
							data.userinfo.saveUserInfo(mContext);
							if (mUserInfoView != null) {
								mUserInfoView.setUserInfo(data.userinfo);
							}
						}
					}
				}
			});
		}
	}

	public void getUserSchoolList() {
		if (mUserInfoView != null) {
			String url = API.GetSchoolInfoList;
			Map<String, String> params = API.getParamsUserid();
			ZmOkGo.request(url, params).tag(mUserInfoView.getRequestTag()).execute(new OkGoDatasListener<UserSchoolList>(mUserInfoView, "学校列表", UserSchoolList.class) {

				@Override
				public void onDatasResponse(List<UserSchoolList> datas) {
					if (datas != null && datas.size() > 0 && mUserInfoView != null) {
						mUserInfoView.setUserSchoolList(datas);
					}
				}
			});
		}
	}
}
