/*
 * Sends password changes and reports success to an attached UpdatePwdView. The view is kept on
 * attach only when it has that type and is cleared on detach. Both request methods do nothing
 * without the view, and the callbacks check it again because a response can come after detach.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.UpdatePwdView;

import java.util.HashMap;
import java.util.Map;

public class UpdatePwdPresenter extends BasePresenter {

	protected UpdatePwdView mUpdatePwdView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof UpdatePwdView) {
			mUpdatePwdView = (UpdatePwdView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mUpdatePwdView != null) {
			mUpdatePwdView = null;
		}
	}

	/**
	 * 修改登录密码
	 */
	public void updatePwd(String old_pwd, final String new_pwd) {
		if (mUpdatePwdView != null) {
			Map<String, String> params = new HashMap<String, String>();

			ZmOkGo.request("", params).tag(mUpdatePwdView.getRequestTag())
					.execute(new OkGoSuccessListener(mUpdatePwdView, "修改登录密码",
					"正在修改登录密码...", 3, "修改登录密码失败，请稍后再试！") {

				@Override
				public void onSuccessResponse(String response) {
					if (mUpdatePwdView != null) {
						// new_pwd is final so that this callback can return it to the view on
						// success.
						mUpdatePwdView.updatePwdSuccess(new_pwd);
					}
				}
			});
		}
	}

	/**
	 * 修改支付密码
	 */
	public void updatePayPwd(final String pwd, String code) {
		if (mUpdatePwdView != null) {
			Map<String, String> params = API.getParamsUserid();
			// The same pwd is sent as both pwd and pwd1, so the two fields always match.
			params.put("pwd", pwd);
			params.put("pwd1", pwd);
			params.put("code", code);

			ZmOkGo.request(API.ResetPayPwd, params)
					.tag(mUpdatePwdView.getRequestTag()).execute(new OkGoSuccessListener(mUpdatePwdView,
					"修改支付密码", "正在修改支付密码...", 3, "修改支付密码失败，请稍后再试！") {

				@Override
				public void onSuccessResponse(String response) {
					if (mUpdatePwdView != null) {
						// On success the view receives the pwd that was sent.
						mUpdatePwdView.updatePwdSuccess(pwd);
					}
				}
			});
		}
	}

}
