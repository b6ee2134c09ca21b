/*
 * Submits a new payment password for the current user to SetPayPwd and reports success to a
 * SetPayPwdView. setPayPwd does nothing until onAttach receives a SetPayPwdView. After onDetach
 * clears that field, the callback is dropped.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.SetPayPwdView;

import java.util.Map;

public class SetPayPwdPresenter extends BasePresenter {

	protected SetPayPwdView mSetPayPwdView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof SetPayPwdView) {
			mSetPayPwdView = (SetPayPwdView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mSetPayPwdView != null) {
			mSetPayPwdView = null;
		}
	}

	public void setPayPwd(final String pwd) {
		if (mSetPayPwdView != null) {
			// getParamsUserid supplies the base map, and the password is the only field added to
			// it.
			Map<String, String> params = API.getParamsUserid();
			params.put("pwd", pwd);
			ZmOkGo.request(API.SetPayPwd, params)
					.tag(mSetPayPwdView.getRequestTag())
					.execute(new OkGoSuccessListener(mSetPayPwdView, "设置支付密码", "正在设置支付密码...", 3, "设置支付密码失败，请稍后再试！") {
						@Override
						public void onSuccessResponse(String response) {
							if (mSetPayPwdView != null) {
								// The password that was sent is handed back to the view on
								// success; the response body is not read.
								mSetPayPwdView.setPayPwdSuccess(pwd);
							}
						}
					});
		}
	}
}
