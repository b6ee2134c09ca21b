/*
 * Logs the user in by password, by SMS code, or with a third-party account id, and hands the
 * returned UserInfo to the attached LoginView. It extends VerifyCodePresenter, so the code-sending
 * flow comes from the parent, and attach and detach call the parent first. Each login builds
 * parameters from API.getParams keyed by the phone or open id and posts under the view's request
 * tag. Each takes only the first user record from the response.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.UserInfo;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.LoginView;

import java.util.List;
import java.util.Map;

public class LoginPresenter extends VerifyCodePresenter {

    /**
     * Null until a LoginView is attached and again after detach; callbacks check it before
     * reporting.
     */
    protected LoginView mLoginView;

    @Override
    public void onAttach(IBaseView view) {
        // The parent is attached first, so the verify-code side holds the view too.
        super.onAttach(view);
        if (view instanceof LoginView) {
            mLoginView = (LoginView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mLoginView != null) {
            mLoginView = null;
        }
    }

    public void loginPwd(String phone, String pwd) {
        if (mLoginView != null) {
            Map<String, String> params = API.getParams(phone);
            params.put("phone", phone);
            // The password goes as entered; nothing here hashes or validates it.
            params.put("pwd", pwd);
            ZmOkGo.request(API.UserLogin, params).tag(mLoginView.getRequestTag()).execute(new OkGoDatasListener<UserInfo>(mLoginView,
                    "登录", "正在登录...", 3, "登录失败，请稍后再试！", UserInfo.class) {
                @Override
                public void onDatasResponse(List<UserInfo> datas) {
                    if (datas != null && datas.size() > 0) {
                        UserInfo user = datas.get(0);
                        if (mLoginView != null) {
                            mLoginView.loginSuccess(user);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same flow as loginPwd, but against the SMS-login endpoint and with the code in place of the
     * password.
     */
    public void loginCode(String phone, String code) {
        if (mLoginView != null) {
            Map<String, String> params = API.getParams(phone);
            params.put("phone", phone);
            params.put("code", code);
            ZmOkGo.request(API.UserSmsLogin, params).tag(mLoginView.getRequestTag()).execute(new OkGoDatasListener<UserInfo>(mLoginView,
                    "登录", "正在登录...", 3, "登录失败，请稍后再试！", UserInfo.class) {
                @Override
                public void onDatasResponse(List<UserInfo> datas) {
                    if (datas != null && datas.size() > 0) {
                        UserInfo user = datas.get(0);
                        if (mLoginView != null) {
                            mLoginView.loginSuccess(user);
                        }
                    }
                }
            });
        }
    }

    /**
     * third_type and open_id are final because the callback returns them to the view with the
     * user. third_type is only handed back to the view, not sent; the nickname and avatar URL go
     * to the server.
     */
    public void thirdLogin(final int third_type, final String open_id, String nickName, String userPic, String userGender) {
        Map<String, String> params = API.getParams(open_id);
        params.put("openid", open_id);
        params.put("nickname", nickName);
        params.put("avatarUrl", userPic);
        ZmOkGo.request(API.WxLogin, params).tag(mLoginView.getRequestTag()).execute(new OkGoDatasListener<UserInfo>(mLoginView,
                "登录", "正在登录...", 3, "登录失败，请稍后再试！", UserInfo.class) {
            @Override
            public void onDatasResponse(List<UserInfo> datas) {
                if (datas != null && datas.size() > 0) {
                    UserInfo user = datas.get(0);
                    if (mLoginView != null) {
                        // Uses thirdLoginSuccess rather than loginSuccess, so the view knows which
                        // account type and id produced this user.
                        mLoginView.thirdLoginSuccess(third_type, open_id, user);
                    }
                }
            }
        });
    }
}
