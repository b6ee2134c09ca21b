/*
 * Loads banner items and a partner advert for a SecondView. Each request is tagged with the view's
 * request tag, and each response is delivered only while the view is still attached. The class
 * extends PullToRefreshOkGoPresenter and calls its onAttach and onDetach before handling its own
 * field.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.PullToRefreshOkGoPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.BannerList;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.SecondView;

import java.util.List;
import java.util.Map;

public class SecondPresenter extends PullToRefreshOkGoPresenter {

	protected SecondView mSecondView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof SecondView) {
			mSecondView = (SecondView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mSecondView != null) {
			mSecondView = null;
		}
	}

	public void getBannerList() {
		if (mSecondView != null) {
			Map<String, String> params = API.getParams("GetBannerList");
			ZmOkGo.request(API.GetBannerList, params)
					.tag(mSecondView.getRequestTag())
					.execute(new OkGoDatasListener<BannerList>(mSecondView, "轮播图",BannerList.class) {
						@Override
						public void onDatasResponse(List<BannerList> datas) {
							// Unlike the other responses in this class, the banner list is passed
							// on even when it is null or empty, so setBannerList must cope with
							// both.
							if (mSecondView != null) {
								mSecondView.setBannerList(datas);
							}
						}
					});
		}
	}

	public void getPartnerAd() {
		if (mSecondView != null) {
			Map<String, String> params = API.getParams("GetHeHuoRenJieShao");
			ZmOkGo.request(API.GetHeHuoRenJieShao, params)
					.tag(mSecondView.getRequestTag())
					.execute(new OkGoDatasListener<String>(mSecondView, "学满满广告", String.class) {
						@Override
						public void onDatasResponse(List<String> datas) {
							if (datas != null && datas.size() > 0 && mSecondView != null) {
								mSecondView.setPartnerAd(datas.get(0));
							}
						}
					});
		}
	}
}
