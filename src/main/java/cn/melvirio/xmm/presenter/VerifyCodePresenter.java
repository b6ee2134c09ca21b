/*
 * Requests an SMS verification code for a phone number and passes the result to the attached
 * VerifyCodeView. onAttach keeps the view only if it implements VerifyCodeView, and onDetach
 * clears it. Because of that, every request start and every callback checks the field for null, so
 * nothing is sent or delivered after detach. getVerifyCode chooses the endpoint and parameters
 * from the type code, posts with the view's request tag, and wraps the first string of the
 * response in a VerifyCode.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.VerifyCode;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.VerifyCodeView;

import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerifyCodePresenter extends BasePresenter {

    protected VerifyCodeView mVerifyCodeView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof VerifyCodeView) {
            mVerifyCodeView = (VerifyCodeView) view;
        }
    }

    @Override
    public void onDetach() {
        if (mVerifyCodeView != null) {
            mVerifyCodeView = null;
        }
    }

    // 获取验证码
    public void getVerifyCode(int type, String phone) {
        if (mVerifyCodeView != null) {
            String url;
            // Type 1 uses the registration endpoint with a fresh map carrying token and t. Every
            // other type uses the general endpoint with API.getParams(phone) as its base map.
            if (type == 1) {
                url = API.SendRegSmscode;
            } else {
                url = API.Sendsmscode;
            }
            Map<String, String> params = type == 1 ? new HashMap<String, String>() : API.getParams(phone);
            Map<String, String> headers = new HashMap<String, String>();
            if (type == 1) {
                // The time value is read once and used both to compute the token and as the t
                // parameter, so the two stay consistent.
                String t = API.getSmsTokenTime();
                params.put("token", API.getSmsToken(t, phone));
                params.put("t", t);
            }
            params.put("phone", phone);
            // For example, type 2 sends "forgetpwd", and types 1 and 3 both send "register".
            params.put("type", getVerifyCodeType(type));
            headers.put("devid", API.getUniqueID());
            PostRequest<String> request = ZmOkGo.request(url, params, headers);
            request.tag(mVerifyCodeView.getRequestTag()).execute(new OkGoDatasListener<String>(mVerifyCodeView, "发送验证码", "正在发送验证码...", 3, "发送验证码失败，请稍后再试！", String.class) {
                @Override
                public void onDatasResponse(List<String> strings) {
                    if (strings != null && strings.size() > 0) {
                        VerifyCode data = new VerifyCode();
                        data.code = strings.get(0);
                        // The view may have been detached while the request was in flight, so it
                        // is checked again before delivery.
                        if (mVerifyCodeView != null) {
                            mVerifyCodeView.setVerifyCode(data);
                        }
                    }
                }
            });
        }
    }

    /**
     * Maps the numeric type to the server's type string. Any value outside 0 to 4 yields an empty
     * string.
     */
    private String getVerifyCodeType(int type) {
        String verifyType = "";
        switch (type) {
            case 0:
                verifyType = "login";
                break;
            case 1:
                verifyType = "register";
                break;
            case 2:
                verifyType = "forgetpwd";
                break;
            case 3:
                verifyType = "register";
                break;
            case 4:
                verifyType = "forgetpwd";
                break;
        }
        return verifyType;
    }

    /**
     * Sends no request. It immediately hands the view a VerifyCode whose code is "-1".
     */
    public void checkValidateCode(String validateCode) {
        if (mVerifyCodeView != null) {
            VerifyCode data = new VerifyCode();
            data.code = "-1";
            mVerifyCodeView.setVerifyCode(data);
        }
    }
}
