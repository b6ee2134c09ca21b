/*
 * Sends edited profile fields for the user: avatar, nickname, sex and real name. It tells the view
 * when the save succeeds. It sits at the end of a presenter chain, so onAttach first lets every
 * parent presenter pick up the interfaces the view implements. It then keeps the view as
 * UpdateUserInfoView if the view implements that one.
 */
package cn.melvirio.xmm.presenter;

import android.text.TextUtils;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.UpdateUserInfoView;

import java.util.Map;

public class UpdateUserInfoPresenter extends UserWalletPresenter {

	protected UpdateUserInfoView mUpdateUserInfoView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof UpdateUserInfoView) {
			mUpdateUserInfoView = (UpdateUserInfoView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mUpdateUserInfoView != null) {
			mUpdateUserInfoView = null;
		}
	}

	public void updateUserInfo(String avatar, String nickname, int sex, String realname) {
		if (mUpdateUserInfoView != null) {
			String url = API.EditUserInfo;
			Map<String, String> params = API.getParamsUserid();
			// Every match of API.IP is removed from the avatar, and a null or empty avatar is sent
			// as an empty string.
			params.put("avatar", TextUtils.isEmpty(avatar) ? "" : avatar.replaceAll(API.IP, ""));
			params.put("nickname", nickname);
			// Sex is sent as its decimal text, so 1 becomes "1".
			params.put("sex", sex + "");
			params.put("realname", realname);
			ZmOkGo.request(url, params).tag(mUpdateUserInfoView.getRequestTag()).execute(new OkGoSuccessListener(mUpdateUserInfoView, "保存个人资料", "正在保存个人资料...", 3, "保存个人资料失败，请稍后再试！") {

				@Override
				public void onSuccessResponse(String data) {
					if (mUpdateUserInfoView != null) {
						mUpdateUserInfoView.updateUserInfoSuccess();
					}
				}
			});
		}
	}
}
