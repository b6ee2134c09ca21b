/*
 * Fetches a list of PartnerAd items from the GetHeHuoRenQuanYiList endpoint and hands them to a
 * PartnerAdView. getPartnerAd does nothing until onAttach has stored a PartnerAdView, because
 * every call is guarded by that field. onDetach clears the field, so a response that arrives later
 * is dropped rather than delivered.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.PartnerAd;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.PartnerAdView;

import java.util.List;
import java.util.Map;

/** 学满满广告 */
public class PartnerAdPresenter extends BasePresenter {

	protected PartnerAdView mPartnerAdView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof PartnerAdView) {
			mPartnerAdView = (PartnerAdView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mPartnerAdView != null) {
			mPartnerAdView = null;
		}
	}

	public void getPartnerAd() {
		if (mPartnerAdView != null) {
			Map<String, String> params = API.getParams("GetHeHuoRenQuanYiList");
			ZmOkGo.request(API.GetHeHuoRenQuanYiList, params)
					.tag(mPartnerAdView.getRequestTag())
					.execute(new OkGoDatasListener<PartnerAd>(mPartnerAdView, "学满满广告", PartnerAd.class) {
						@Override
						public void onDatasResponse(List<PartnerAd> datas) {
							// A null or empty list is ignored, so the view keeps whatever it
							// showed before; the field is checked again because the view may have
							// detached while the request was running.
							if (datas != null && datas.size() > 0 && mPartnerAdView != null) {
								mPartnerAdView.setPartnerAd(datas);
							}
						}
					});
		}
	}

}
