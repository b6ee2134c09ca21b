/*
 * Sends an openid binding request for the user and reports the result to the wallet view, on top
 * of the profile and upload features of its parents.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.UserWalletView;

import java.util.Map;

public class UserWalletPresenter extends UserInfoPresenter {

	protected UserWalletView mUserWalletView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof UserWalletView) {
			mUserWalletView = (UserWalletView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mUserWalletView != null) {
			mUserWalletView = null;
		}
	}

	/**
	 * Only openid is sent. wxName is kept in the callback and returned together with openId
	 * through bindWxSuccess once the server confirms.
	 */
	public void bindWx(final String openId, final String wxName) {
		if (mUserWalletView != null) {
			String url = API.BindWx;
			Map<String, String> params = API.getParamsUserid();
			params.put("openid", openId);
			ZmOkGo.request(url, params).tag(mUserWalletView.getRequestTag()).execute(new OkGoSuccessListener(mUserWalletView, "绑定微信", "正在绑定微信...", 3, "绑定微信失败，请稍后再试！") {
				@Override
				public void onSuccessResponse(String data) {
					if (mUserWalletView != null) {
						mUserWalletView.bindWxSuccess(openId, wxName);
					}
				}
			});
		}
	}
}
