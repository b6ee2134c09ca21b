/*
 * Overrides VersionPresenter's getVersion for a SettingView: it ignores the url argument, queries
 * GetAppBanBenInfo instead, and passes the reported app version to the view. onAttach and onDetach
 * call the superclass before setting or clearing the SettingView field.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.VersionPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.AppBanBenInfo;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.SettingView;

import java.util.List;
import java.util.Map;

public class SettingPresenter extends VersionPresenter {

	protected SettingView mSettingView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof SettingView) {
			mSettingView = (SettingView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mSettingView != null) {
			mSettingView = null;
		}
	}

	@Override
	public void getVersion(String url) {
		// Without an attached SettingView this override returns at once, and the superclass
		// getVersion is never called.
		if (mSettingView != null) {
			Map<String, String> params = API.getParams("GetAppBanBenInfo");
			ZmOkGo.request(API.GetAppBanBenInfo, params)
					.tag(mSettingView.getRequestTag())
					.execute(new OkGoDatasListener<AppBanBenInfo>(mSettingView, "APP版本更新", AppBanBenInfo.class) {
						@Override
						public void onDatasResponse(List<AppBanBenInfo> datas) {
							if (datas != null && datas.size() > 0 && mSettingView != null) {
								// Only the getAppVersion value of the first record reaches the
								// view; the rest of the record is ignored.
								mSettingView.setVersion(datas.get(0).getAppVersion());
							}
						}
					});
		}
	}
}
