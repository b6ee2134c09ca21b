/*
 * Loads the partner account summary for the current user and shows it on the attached
 * PartnerAccountView. This sits on top of the wallet handling inherited from UserWalletPresenter.
 * Attach and detach call the parent first, then keep or drop this typed view.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.bean.PartnerAccountData;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.PartnerAccountView;

import java.util.List;
import java.util.Map;

public class PartnerAccountPresenter extends UserWalletPresenter {

    protected PartnerAccountView mPartnerAccountView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        if (view instanceof PartnerAccountView) {
            mPartnerAccountView = (PartnerAccountView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mPartnerAccountView != null) {
            mPartnerAccountView = null;
        }
    }

    public void getPartnerAccountData() {
        if (mPartnerAccountView != null) {
            Map<String, String> params = API.getParamsUserid();
            // The listener's label comes from MyApplication.HE_HUO_REN_TEXT rather than a literal,
            // so it follows that shared text.
            ZmOkGo.request(API.user_hehuoren_index, params).tag(mPartnerAccountView.getRequestTag()).execute(new OkGoDatasListener<PartnerAccountData>(mPartnerAccountView, MyApplication.HE_HUO_REN_TEXT, PartnerAccountData.class) {
                @Override
                public void onDatasResponse(List<PartnerAccountData> datas) {
                    // Only the first record is shown; null or empty lists, and responses after
                    // detach, change nothing.
                    if (datas != null && datas.size() > 0 && mPartnerAccountView != null) {
                        mPartnerAccountView.setPartnerAccountData(datas.get(0));
                    }
                }
            });
        }
    }

}
