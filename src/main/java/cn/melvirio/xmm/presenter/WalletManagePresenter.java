/*
 * Extends SchoolInfoPresenter with wallet actions: loading a school's balance information and
 * binding a WeChat openid to the current user. onAttach and onDetach call super first so the
 * parent keeps managing its own view, then store or clear the WalletManageView. Both requests are
 * tagged with the view's request tag. Results reach the view only while it is still attached.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.SchoolBalanceInfo;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.WalletManageView;

import com.lzy.okgo.request.PostRequest;

import java.util.List;
import java.util.Map;

public class WalletManagePresenter extends SchoolInfoPresenter {

    protected WalletManageView mWalletManageView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        if (view instanceof WalletManageView) {
            mWalletManageView = (WalletManageView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mWalletManageView != null) {
            mWalletManageView = null;
        }
    }

    public void getSchoolBalanceInfo(String schoolId) {
        if (mWalletManageView != null) {
            // The base map comes from API.getParams(schoolId), and schoolid is then added to it
            // explicitly.
            Map<String, String> params = API.getParams(schoolId);
            params.put("schoolid", schoolId);
            PostRequest<String> request = ZmOkGo.request(API.GetSchoolBalanceInfo, params);
            request.tag(mWalletManageView.getRequestTag()).execute(new OkGoDatasListener<SchoolBalanceInfo>(mWalletManageView, "学校账户信息", SchoolBalanceInfo.class) {

                @Override
                public void onDatasResponse(List<SchoolBalanceInfo> datas) {
                    // Only the first element is used. A null or empty list leaves the view
                    // unchanged.
                    if (datas != null && datas.size() > 0) {
                        if (mWalletManageView != null) {
                            mWalletManageView.setSchoolBalanceInfo(datas.get(0));
                        }
                    }
                }
            });
        }
    }

    /**
     * Only openId goes to the server. wxName is just handed back, along with openId, when the call
     * succeeds. Both are final because the anonymous listener captures them.
     */
    public void bindWx(final String openId, final String wxName) {
        if (mWalletManageView != null) {
            // Unlike the balance request, this one starts from the user-based parameter map and
            // adds openid to it.
            Map<String, String> params = API.getParamsUserid();
            params.put("openid", openId);
            PostRequest<String> request = ZmOkGo.request(API.BindWx, params);
            request.tag(mWalletManageView.getRequestTag()).execute(new OkGoSuccessListener(mWalletManageView, "绑定微信", "正在绑定微信...", 3, "绑定微信失败，请稍后再试！") {

                @Override
                public void onSuccessResponse(String response) {
                    // Re-checked because detach may happen before the response arrives.
                    if (mWalletManageView != null) {
                        mWalletManageView.bindWxSuccess(openId, wxName);
                    }
                }
            });
        }
    }
}
