/*
 * Presenter that binds a phone number to the current user by posting the phone, a password and a
 * verification code. It builds on VerifyCodePresenter, whose attach and detach run first.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.BindPhoneView;

import com.lzy.okgo.request.PostRequest;

import java.util.Map;

public class BindPhonePresenter extends VerifyCodePresenter {

	protected BindPhoneView mBindPhoneView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof BindPhoneView) {
			mBindPhoneView = (BindPhoneView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mBindPhoneView != null) {
			mBindPhoneView = null;
		}
	}

	public void bindPhone(String phone, String pwd, String yanzheng) {
		if (mBindPhoneView != null) {
			Map<String, String> map = API.getParamsUserid();
			map.put("phone", phone);
			map.put("pwd", pwd);
			map.put("code", yanzheng);
			PostRequest<String> request = ZmOkGo.request(API.BindPhone, map);
			request.tag(mBindPhoneView.getRequestTag()).execute(new OkGoSuccessListener(mBindPhoneView, "绑定手机号", "正在绑定手机号...", 3, "绑定手机号失败，请稍后再试！") {
				@Override
				public void onSuccessResponse(String result) {
					if (mBindPhoneView != null) {
						// The phone and password handed back are the method's own arguments, not
						// values read from the reply, which goes unused.
						mBindPhoneView.bindPhoneSuccess(phone, pwd);
					}
				}
			});
		}
	}

}
