/*
 * Loads text content for a WebContentsView. The content is either a platform document chosen by a
 * type code or the detail of a banner or ad slot. Each method builds a POST, tags it with the
 * view's request tag, and turns the first element of the response into a WebContents. The view
 * receives that object through setWebContents. The view is stored on attach only if it implements
 * WebContentsView and is cleared on detach, and both sending and the callback check it for null.
 */
package cn.melvirio.xmm.presenter;

import android.text.TextUtils;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.BannerList;
import cn.melvirio.xmm.bean.WebContents;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.WebContentsView;

import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebContentsPresenter extends BasePresenter {

    protected WebContentsView mWebContentsView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof WebContentsView) {
            mWebContentsView = (WebContentsView) view;
        }
    }

    @Override
    public void onDetach() {
        if (mWebContentsView != null) {
            mWebContentsView = null;
        }
    }

    /**
     * Type codes -1 to 4 each select one endpoint. Code -1 sends an empty map. Codes 0 to 4 pass
     * the endpoint's own name to API.getParams.
     */
    public void getAgreement(int type) {
        if (mWebContentsView != null) {
            // These start empty and null so that an unmatched type can be detected after the
            // switch.
            String url = "";
            Map<String, String> params = null;
            switch (type) {
                case -1:
                    url = API.GetNoviceTutorial;
                    params = new HashMap<>();
                    break;
                case 0:
                    url = API.GetAboutUs;
                    params = API.getParams("GetAboutUs");
                    break;
                case 1:
                    url = API.GetUserXieYiInfo;
                    params = API.getParams("GetUserXieYiInfo");
                    break;
                case 2:
                    url = API.GetYinSiXieYiInfo;
                    params = API.getParams("GetYinSiXieYiInfo");
                    break;
                case 3:
                    url = API.GetPayXieYiInfo;
                    params = API.getParams("GetPayXieYiInfo");
                    break;
                case 4:
                    url = API.GetTiXianAbout;
                    params = API.getParams("GetTiXianAbout");
                    break;
            }
            // For example, type 5 matches no case, so url stays "" and params stays null. No
            // request is sent and the view receives nothing.
            if (!TextUtils.isEmpty(url) && params != null) {
                PostRequest<String> request = ZmOkGo.request(url, params);
                request.tag(mWebContentsView.getRequestTag()).execute(new OkGoDatasListener<String>(mWebContentsView, "平台协议", String.class) {
                    @Override
                    public void onDatasResponse(List<String> datas) {
                        // The response is parsed as plain strings, and the first one becomes the
                        // Contents. Further elements are ignored.
                        if (datas != null && datas.size() > 0) {
                            WebContents data = new WebContents();
                            data.Contents = datas.get(0);
                            // The view may have detached while the request was pending.
                            if (mWebContentsView != null) {
                                mWebContentsView.setWebContents(data);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The response is parsed as BannerList, and only its contents field is copied into a
     * WebContents. The view therefore gets the same type here as it does for agreements.
     */
    public void getBannerDetails(String id) {
        if (mWebContentsView != null) {
            Map<String, String> params = API.getParams(id);
            params.put("id", id);
            PostRequest<String> request = ZmOkGo.request(API.GetBannerDetail, params);
            request.tag(mWebContentsView.getRequestTag()).execute(new OkGoDatasListener<BannerList>(mWebContentsView, "轮播图详情", BannerList.class) {

                @Override
                public void onDatasResponse(List<BannerList> datas) {
                    // A null or empty result list leaves the view untouched.
                    if (datas != null && datas.size() > 0) {
                        BannerList bannerList = datas.get(0);
                        WebContents bannerDetail = new WebContents();
                        bannerDetail.Contents = bannerList.contents;
                        if (mWebContentsView != null) {
                            mWebContentsView.setWebContents(bannerDetail);
                        }
                    }
                }
            });
        }
    }

    /**
     * Works the same way as getBannerDetails but calls the ad-slot endpoint. Both deliver through
     * setWebContents, so the view cannot tell which kind of detail it received.
     */
    public void getAdDetails(String id) {
        if (mWebContentsView != null) {
            Map<String, String> params = API.getParams(id);
            params.put("id", id);
            PostRequest<String> request = ZmOkGo.request(API.GetAdDetail, params);
            request.tag(mWebContentsView.getRequestTag()).execute(new OkGoDatasListener<BannerList>(mWebContentsView, "广告位详情", BannerList.class) {

                @Override
                public void onDatasResponse(List<BannerList> datas) {
                    if (datas != null && datas.size() > 0) {
                        BannerList adList = datas.get(0);
                        WebContents adDetail = new WebContents();
                        adDetail.Contents = adList.contents;
                        // Checked again because detach can happen during the request.
                        if (mWebContentsView != null) {
                            mWebContentsView.setWebContents(adDetail);
                        }
                    }
                }
            });
        }
    }
}
