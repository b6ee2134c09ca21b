/*
 * Sends registration, password reset and phone binding requests for a RegisterView, and extends
 * VerifyCodePresenter. onAttach and onDetach call the superclass before handling their own field.
 * Each public method needs a RegisterView attached, otherwise it returns without sending anything.
 * Success callbacks check the field again because onDetach may null it while a request is in
 * flight. phone and pwd are final so the anonymous listeners can pass them back to the view.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.UserInfo;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.RegisterView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterPresenter extends VerifyCodePresenter {

	protected RegisterView mRegisterView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof RegisterView) {
			mRegisterView = (RegisterView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mRegisterView != null) {
			mRegisterView = null;
		}
	}

	public void register(final String phone, final String pwd, String code, String invitecode) {
		if (mRegisterView != null) {
			// The phone number is the argument to API.getParams. pwd1 is filled with the same
			// value as pwd, so the request carries a matching pair from a single password
			// argument.
			Map<String, String> params = API.getParams(phone);
			params.put("phone", phone);
			params.put("pwd", pwd);
			params.put("pwd1", pwd);
			params.put("code", code);
			params.put("invitecode", invitecode);
			ZmOkGo.request(API.UserRegister, params)
					.tag(mRegisterView.getRequestTag())
					.execute(new OkGoDatasListener<UserInfo>(mRegisterView, "注册", "正在注册...", 3,
							"注册失败，请稍后再试！", UserInfo.class) {
						@Override
						public void onDatasResponse(List<UserInfo> datas) {
							if (datas != null && datas.size() > 0 && mRegisterView != null) {
								// Only the first UserInfo in the response is forwarded, together
								// with the phone and password this call was given; a null or empty
								// list calls nothing.
								mRegisterView.registerSuccess(phone, pwd, datas.get(0));
							}
						}
					});
		}
	}

	public void findPwd(final String phone, final String pwd, String code) {
		if (mRegisterView != null) {
			Map<String, String> params = API.getParams(phone);
			params.put("phone", phone);
			params.put("pwd", pwd);
			params.put("pwd1", pwd);
			params.put("code", code);
			ZmOkGo.request(API.ForgetPwd, params)
					.tag(mRegisterView.getRequestTag())
					.execute(new OkGoSuccessListener(mRegisterView, "重置密码", "正在重置密码...", 3, "重置密码失败，请稍后再试！") {
						@Override
						public void onSuccessResponse(String response) {
							if (mRegisterView != null) {
								// The raw response string is not read; reaching this callback is
								// enough to report success with the submitted phone and password.
								mRegisterView.findPwdSuccess(phone, pwd);
							}
						}
					});
		}
	}

	public void bindPhone(final int third_type, final String open_id, final String phone, final String pwd, String code) {
		if (mRegisterView != null) {
			Map<String, String> params = new HashMap<String, String>();
			ZmOkGo.request("", params).tag(mRegisterView.getRequestTag())
					.execute(new OkGoSuccessListener(mRegisterView, "绑定手机号", "正在绑定手机号...", 3, "绑定手机号失败，请稍后再试！") {
						@Override
						public void onSuccessResponse(String response) {
							if (mRegisterView != null) {
								mRegisterView.bindPhoneSuccess(third_type, open_id, phone, pwd);
							}
						}
					});
		}
	}
}
