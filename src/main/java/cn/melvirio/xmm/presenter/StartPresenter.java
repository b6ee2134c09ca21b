/*
 * Runs the startup requests: the app version check, the partner text and images, and the current
 * user's profile. The StartView is stored on attach only when it has that type and is cleared on
 * detach, and every request is skipped while it is null. The version request reports null to the
 * view when the list is empty, when API.filterJson rejects the body, or when the request fails.
 * The profile request reports null in the last two cases. The partner request writes into static
 * MyApplication fields instead of the view.
 */
package cn.melvirio.xmm.presenter;

import android.content.Context;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.VersionPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.bean.AppBanBenInfo;
import cn.melvirio.xmm.bean.PartnerTextImg;
import cn.melvirio.xmm.bean.UserInfoDetails;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.StartView;

import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

public class StartPresenter extends VersionPresenter {

	protected StartView mStartView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof StartView) {
			mStartView = (StartView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mStartView != null) {
			mStartView = null;
		}
	}

	/**
	 * app版本更新
	 */
	@Override
	public void getVersion(String url) {
		if (mStartView != null) {
			Map<String, String> params = API.getParams("GetAppBanBenInfo");

			ZmOkGo.request(API.GetAppBanBenInfo, params)
					.tag(mStartView.getRequestTag()).execute(new OkGoDatasListener<AppBanBenInfo>(
					mStartView, "APP版本更新", AppBanBenInfo.class) {

				@Override
				public void onDatasResponse(List<AppBanBenInfo> datas) {
					if (datas != null && datas.size() > 0) {
						if (mStartView != null) {
							// Only the version of the first entry is passed on.
							mStartView.setVersion(datas.get(0).getAppVersion());
						}
					} else {
						if (mStartView != null) {
							mStartView.setVersion(null);
						}
					}
				}

				@Override
				public void onSuccess(Response<String> responses) {
					// The raw body is checked with API.filterJson before the parent parses it. A
					// rejected body skips parsing, so onDatasResponse never runs, and
					// setVersion(null) is called here instead.
					String result = responses.body();
					if (API.filterJson(result)) {
						super.onSuccess(responses);
					} else {
						if (mStartView != null) {
							mStartView.setVersion(null);
						}
					}
				}

				@Override
				public void onError(Response<String> error) {
					// The parent's error handling runs first, and then the view is told there is
					// no version.
					super.onError(error);
					if (mStartView != null) {
						mStartView.setVersion(null);
					}
				}
			});
		}
	}

	/**
	 * 合伙人文字＆图
	 */
	public void getPartnerTextImg() {
		if (mStartView != null) {
			Map<String, String> params = API.getParams("GetHeHuoRenWord");

			ZmOkGo.request(API.GetHeHuoRenWord, params)
					.tag(mStartView.getRequestTag()).execute(new OkGoDatasListener<PartnerTextImg>(
					mStartView, "合伙人文字", PartnerTextImg.class) {

				@Override
				public void onDatasResponse(List<PartnerTextImg> datas) {
					if (datas != null && datas.size() > 0) {
						PartnerTextImg data = datas.get(0);
						// The results go into static MyApplication fields rather than the view, so
						// they stay set after detach. An empty list leaves earlier values in
						// place.
						MyApplication.HE_HUO_REN_TEXT = data.name;
						MyApplication.HE_HUO_REN_IMG1 = data.img1;
						MyApplication.HE_HUO_REN_IMG2 = data.img2;
					}
				}
			});
		}
	}

	/**
	 * 获取用户资料
	 */
	public void getUserInfo(final Context context) {
		if (mStartView != null) {
			Map<String, String> params = API.getParamsUserid();

			ZmOkGo.request(API.GetUserInfoDetail, params)
					.tag(mStartView.getRequestTag()).execute(new OkGoDatasListener<UserInfoDetails>(
					mStartView, "用户资料", UserInfoDetails.class) {

				@Override
				public void onDatasResponse(List<UserInfoDetails> datas) {
					if (datas != null && datas.size() > 0) {
						UserInfoDetails data = datas.get(0);
						// A null userinfo means the view gets no setUserInfo call at all.
						if (data.userinfo != null) {
							// kechengcount comes from the outer details object and is copied onto
							// userinfo before saving, so the stored profile and the one given to
							// the view both include it.
							data.userinfo.kechengcount = data.kechengcount;
							data.userinfo.saveUserInfo(context);
							if (mStartView != null) {
								mStartView.setUserInfo(data.userinfo);
							}
						}
					}
				}

				@Override
				public void onSuccess(Response<String> responses) {
					String result = responses.body();
					// As in getVersion, a body rejected by API.filterJson skips parsing and
					// reports a null user to the view.
					if (API.filterJson(result)) {
						super.onSuccess(responses);
					} else {
						if (mStartView != null) {
							mStartView.setUserInfo(null);
						}
					}
				}

				@Override
				public void onError(Response<String> error) {
					super.onError(error);
					if (mStartView != null) {
						mStartView.setUserInfo(null);
					}
				}
			});
		}
	}

}
