/*
 * Loads the data for a check-in screen: ad texts and images, the user's check-in totals and
 * records, partner ads and a school's course list. It also posts the check-in itself. Each method
 * runs only while a SignInView is attached, tags its request with the view's request tag and
 * passes the parsed results to a matching setter. Each callback rechecks the view because a
 * response can outlive it. Null or empty result lists are dropped silently, so the view keeps
 * whatever it showed before.
 */
package cn.melvirio.xmm.presenter;

import android.text.TextUtils;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.CourseList;
import cn.melvirio.xmm.bean.PartnerAd;
import cn.melvirio.xmm.bean.PartnerAdImage;
import cn.melvirio.xmm.bean.SchoolList;
import cn.melvirio.xmm.bean.SignInAdImage;
import cn.melvirio.xmm.bean.SignInData;
import cn.melvirio.xmm.bean.SignInRecordData;
import cn.melvirio.xmm.bean.SignInShareData;
import cn.melvirio.xmm.bean.UserInfo;
import cn.melvirio.xmm.bean.UserInfoDetails;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.SignInView;

import java.util.List;
import java.util.Map;

public class SignInPresenter extends SchoolCategoryPresenter {

	protected SignInView mSignInView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof SignInView) {
			mSignInView = (SignInView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mSignInView != null) {
			mSignInView = null;
		}
	}

	/**
	 * 签到广告
	 */
	public void getSignInAd() {
		if (mSignInView != null) {
			// Here getParams takes a string matching the endpoint name, where the share presenters
			// pass a school id.
			Map<String, String> params = API.getParams("GetFenXiangGuangBoContentList");

			ZmOkGo.request(API.GetFenXiangGuangBoContentList,
					params).tag(mSignInView.getRequestTag()).execute(
					new OkGoDatasListener<String>(mSignInView, "签到广告", String.class) {

						@Override
						public void onDatasResponse(List<String> datas) {
							if (datas != null && datas.size() > 0 && mSignInView != null) {
								mSignInView.setSignInAd(datas);
							}
						}
					});
		}
	}

	/**
	 * 签到广告图
	 */
	public void getSignInAdImage() {
		if (mSignInView != null) {
			Map<String, String> params = API.getParams("GetSmallAd");

			ZmOkGo.request(API.GetSmallAd, params)
					.tag(mSignInView.getRequestTag()).execute(new OkGoDatasListener<SignInAdImage>(mSignInView,
					"签到广告图", SignInAdImage.class) {

				@Override
				public void onDatasResponse(List<SignInAdImage> datas) {
					if (datas != null && datas.size() > 0 && mSignInView != null) {
						mSignInView.setSignInAdImage(datas);
					}
				}
			});
		}
	}

	/**
	 * 签到数据（当前用户的）
	 */
	public void getSignInData() {
		if (mSignInView != null) {
			Map<String, String> params = API.getParamsUserid();

			// This reuses the user-detail endpoint and copies only the check-in fields of its
			// userinfo into a new SignInData.
			ZmOkGo.request(API.GetUserInfoDetail, params)
					.tag(mSignInView.getRequestTag()).execute(
					new OkGoDatasListener<UserInfoDetails>(mSignInView, "签到数据", UserInfoDetails.class) {

						@Override
						public void onDatasResponse(List<UserInfoDetails> datas) {
							// A null userinfo in the first element drops the response without
							// touching the view.
							if (datas != null && datas.size() > 0) {
								UserInfo user = datas.get(0).userinfo;
								if (user != null) {
									SignInData data = new SignInData();
									// Concatenation turns the numeric fields into text; for
									// example, a daka_day of 5 reaches the view as 5.
									data.day = "" + user.daka_day;
									data.moneyAll = "" + user.daka_totalamount;
									data.moneyToday = "" + user.daka_todayamount;
									if (mSignInView != null) {
										mSignInView.setSignInData(data);
									}
								}
							}
						}
					});
		}
	}

	/**
	 * 签到记录
	 */
	public void getSignInRecord() {
		if (mSignInView != null) {
			Map<String, String> params = API.getParams("GetDaKaList");

			ZmOkGo.request(API.GetDaKaList, params)
					.tag(mSignInView.getRequestTag()).execute(
					new OkGoDatasListener<SignInRecordData>(mSignInView, "签到记录", SignInRecordData.class) {

						@Override
						public void onDatasResponse(List<SignInRecordData> datas) {
							if (datas != null && datas.size() > 0 && mSignInView != null) {
								SignInRecordData data = datas.get(0);
								// The first element carries both the total count and the record
								// list, and the two are passed on together.
								mSignInView.setSignInRecord(data.count, data.list);
							}
						}

					});
		}
	}

	/**
	 * 学满满广告
	 */
	public void getPartnerAd() {
		if (mSignInView != null) {
			Map<String, String> params = API.getParams("GetHeHuoRenQuanYiList");

			ZmOkGo.request(API.GetHeHuoRenQuanYiList, params)
					.tag(mSignInView.getRequestTag()).execute(new OkGoDatasListener<PartnerAd>(
					mSignInView, "学满满广告", PartnerAd.class) {

				@Override
				public void onDatasResponse(List<PartnerAd> datas) {
					if (datas != null && datas.size() > 0 && mSignInView != null) {
						mSignInView.setPartnerAd(datas);
					}
				}
			});
		}
	}

	/**
	 * 学满满广告图
	 */
	public void getPartnerAdImage() {
		if (mSignInView != null) {
			Map<String, String> params = API.getParams("GetBigAd");

			ZmOkGo.request(API.GetBigAd, params)
					.tag(mSignInView.getRequestTag()).execute(new OkGoDatasListener<PartnerAdImage>(mSignInView,
					"学满满广告图", PartnerAdImage.class) {

				@Override
				public void onDatasResponse(List<PartnerAdImage> datas) {
					// Only the first ad image is given to the view, whereas getSignInAdImage
					// passes the whole list.
					if (datas != null && datas.size() > 0) {
						PartnerAdImage data = datas.get(0);
						if (mSignInView != null) {
							mSignInView.setPartnerAdImage(data);
						}
					}
				}
			});
		}
	}

	/**
	 * 课程列表（指定学校的）
	 */
	public void getCourseList(String schoolId) {
		if (mSignInView != null) {
			Map<String, String> params = API.getParamsUserid();
			// The school id is added on top of the parameters from API.getParamsUserid.
			params.put("schoolid", schoolId);

			ZmOkGo.request(API.GetUserDakaKeChengList, params)
					.tag(mSignInView.getRequestTag()).execute(
					new OkGoDatasListener<CourseList>(mSignInView, "课程列表", CourseList.class) {

						@Override
						public void onDatasResponse(List<CourseList> datas) {
							if (datas != null && datas.size() > 0 && mSignInView != null) {
								mSignInView.setCourseList(datas);
							}
						}
					});
		}
	}

	/**
	 * 签到分享
	 */
	public void signIn(final SchoolList school, String share_desc, String share_images) {
		// school is final so that the callback can hand the same object, possibly null, back to
		// signInSuccess.
		if (mSignInView != null) {
			String url;
			// A null school selects the HeHuoRenDaKa endpoint and sends no schoolid; otherwise
			// UserDaKa is used with the school's id.
			if (school == null) {
				url = API.HeHuoRenDaKa;
			} else {
				url = API.UserDaKa;
			}

			Map<String, String> params = API.getParamsUserid();
			if (school != null) {
				params.put("schoolid", school.id);
			}
			params.put("share_desc", share_desc);
			params.put("share_images", share_images);

			ZmOkGo.request(url, params).tag(mSignInView.getRequestTag())
					.execute(new OkGoDatasListener<SignInShareData>(mSignInView, "签到分享",
					TextUtils.isEmpty(share_images) ? "" : "正在签到...", SignInShareData.class) {

				@Override
				public void onDatasResponse(List<SignInShareData> datas) {
					if (datas != null && datas.size() > 0 && mSignInView != null) {
						mSignInView.signInSuccess(school, datas.get(0));
					}
				}
			});
		}
	}

}
