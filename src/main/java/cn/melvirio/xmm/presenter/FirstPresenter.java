/*
 * Drives the first screen: it loads the banner list, the user's sign-in days and the schools where
 * the user can sign in. It extends SignInPresenter, so it also has the sign-in flow. Each loader
 * returns early without a FirstView and checks the field again in its callback, since detach can
 * happen before the response arrives. signIn is overridden to skip any request and report success
 * straight to the view with the chosen school.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.bean.BannerList;
import cn.melvirio.xmm.bean.SchoolList;
import cn.melvirio.xmm.bean.SignInDays;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.FirstView;

import java.util.List;
import java.util.Map;

public class FirstPresenter extends SignInPresenter {

    protected FirstView mFirstView;

    @Override
    public void onAttach(IBaseView view) {
        // The parent is attached first, so SignInPresenter keeps its own view reference as well.
        super.onAttach(view);
        if (view instanceof FirstView) {
            mFirstView = (FirstView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mFirstView != null) {
            mFirstView = null;
        }
    }

    public void getBannerList() {
        if (mFirstView != null) {
            Map<String, String> params = API.getParams("GetBannerList");
            ZmOkGo.request(API.GetBannerList, params).tag(mFirstView.getRequestTag()).execute(new OkGoDatasListener<BannerList>(mFirstView, "轮播图", BannerList.class) {
                @Override
                public void onDatasResponse(List<BannerList> datas) {
                    if (mFirstView != null) {
                        // The list is passed on as received, possibly empty or null; the view
                        // decides how to show that.
                        mFirstView.setBannerList(datas);
                    }
                }
            });
        }
    }

    public void getSignInDay() {
        if (mFirstView != null) {
            Map<String, String> params = API.getParamsUserid();
            ZmOkGo.request(API.GetDaKaShowInfo, params).tag(mFirstView.getRequestTag()).execute(new OkGoDatasListener<SignInDays>(mFirstView, "签到天数", SignInDays.class) {
                @Override
                public void onDatasResponse(List<SignInDays> datas) {
                    // Only the dakalist of the first record reaches the view; an empty or null
                    // response changes nothing.
                    if (datas != null && datas.size() > 0 && mFirstView != null) {
                        mFirstView.setSignInDay(datas.get(0).dakalist);
                    }
                }
            });
        }
    }

    @Override
    public void signIn(SchoolList school, String share_desc, String share_images) {
        if (mFirstView != null) {
            // The two share arguments are not used here, and the view's second argument is null.
            mFirstView.signInSuccess(school, null);
        }
    }

    public void getSignInSchool() {
        if (mFirstView != null) {
            Map<String, String> params = API.getParamsUserid();
            // The current coordinates go with the user id as text parameters.
            params.put("lon", MyApplication.longitude + "");
            params.put("lat", MyApplication.latitude + "");
            ZmOkGo.request(API.GetUserDaKaSchoolList, params).tag(mFirstView.getRequestTag()).execute(new OkGoDatasListener<SchoolList>(mFirstView, "签到身份", SchoolList.class) {
                @Override
                public void onDatasResponse(List<SchoolList> datas) {
                    if (mFirstView != null) {
                        mFirstView.setSignInSchool(datas);
                    }
                }
            });
        }
    }
}
