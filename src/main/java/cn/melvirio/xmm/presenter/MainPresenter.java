/*
 * Fetches the business phone number and saves it to shared preferences, adding this to the
 * user-info handling it inherits from UserInfoPresenter. Attach and detach call the parent first,
 * then keep or drop the typed MainView.
 */
package cn.melvirio.xmm.presenter;

import android.content.Context;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.MainView;

import java.util.List;
import java.util.Map;

public class MainPresenter extends UserInfoPresenter {

    protected MainView mMainView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        if (view instanceof MainView) {
            mMainView = (MainView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mMainView != null) {
            mMainView = null;
        }
    }

    /**
     * The callback uses the context only to write the preference; nothing is shown on the view. A
     * null or empty list writes nothing. A null first entry is stored as an empty string under
     * "business_phone".
     */
    public void getBusinessPhone(final Context context) {
        if (mMainView != null) {
            Map<String, String> params = API.getParams("GetShangWuTel");
            ZmOkGo.request(API.GetShangWuTel, params).tag(mMainView.getRequestTag()).execute(new OkGoDatasListener<String>(mMainView, "商务电话", String.class) {
                @Override
                public void onDatasResponse(List<String> datas) {
                    if (datas != null && datas.size() > 0) {
                        String phone = datas.get(0);
                        SpUtils.putData(context, "business_phone", phone == null ? "" : phone);
                    }
                }
            });
        }
    }

}
