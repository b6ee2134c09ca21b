/*
 * Adds a header to the yesterday-school list and shows three items per page. The header holds a
 * banner, a web view showing partner-ad HTML, a partner image and a link to the full yesterday
 * list. The header content comes from SecondPresenter through setBannerList and setPartnerAd, and
 * it is requested only when the first page loads.
 */
package cn.melvirio.xmm.ui.second.fragment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.bean.BannerList;
import cn.melvirio.xmm.bean.SchoolList;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.presenter.SecondPresenter;
import cn.melvirio.xmm.ui.WebViewActivity;
import cn.melvirio.xmm.ui.second.activity.PartnerAdActivity;
import cn.melvirio.xmm.ui.second.activity.YesterdaySchoolListActivity;
import cn.melvirio.xmm.utils.BannerImageLoader;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.SecondView;
import cn.melvirio.xmm.widget.MyBanner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

public class SecondFragment1 extends YesterdaySchoolListFragment implements SecondView {

    private View headerView;
    private MyBanner mBanner;
    private WebView mWebView;
    private ImageView iv_partner_ad;
    private TextView tv_yesterday_school;

    /**
     * Overrides the base value of 10, so the list request sends pagesize "3".
     */
    @Override
    protected int getPagesize() {
        return 3;
    }

    @Override
    public boolean setRefreshMode() {
        return false;
    }

    /**
     * May run more than once on the same adapter, so the previous header is removed first.
     * Otherwise a second header would be stacked above the list.
     */
    @Override
    public void initHeaderView(BaseQuickAdapter<SchoolList, BaseViewHolder> adapter) {
        if (headerView != null) {
            adapter.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(mActivity, R.layout.fragment_second_header, null);
        mBanner = (MyBanner) headerView.findViewById(R.id.mBanner);
        mWebView = (WebView) headerView.findViewById(R.id.mWebView);
        AtyUtils.cancelLongClick(mWebView);
        iv_partner_ad = (ImageView) headerView.findViewById(R.id.iv_partner_ad);
        // Appending "" turns the value into a String, so null becomes "null"; partner_ad_join2 is
        // passed as the fallback image.
        AfApplication.imageLoader.loadImage(MyApplication.HE_HUO_REN_IMG1 + "", iv_partner_ad, R.drawable.partner_ad_join2);
        iv_partner_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick()) return;
                startActivity(new Intent(mActivity, PartnerAdActivity.class));
            }
        });
        tv_yesterday_school = (TextView) headerView.findViewById(R.id.tv_yesterday_school);
        tv_yesterday_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick()) return;
                startActivity(new Intent(mActivity, YesterdaySchoolListActivity.class));
            }
        });
        adapter.addHeaderView(headerView);
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        return new SecondPresenter();
    }

    @Override
    public void initData() {
        // Header data is fetched only for page 1, so loading later pages does not reload the
        // banner and the ad.
        if (pageindex == 1) {
            ((SecondPresenter) mPresenter).getBannerList();
            ((SecondPresenter) mPresenter).getPartnerAd();
        }
        super.initData();
    }

    @Override
    public void setBannerList(final List<BannerList> datas) {
        // A null or empty list leaves the banner as it was.
        if (datas != null && datas.size() > 0) {
            mBanner.setImages(datas).setImageLoader(new BannerImageLoader(R.layout.item_banner_first))
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // datas is final so this listener can read it. A click opens
                            // WebViewActivity with type 5 and the id of the banner at the clicked
                            // position.
                            startActivity(new Intent(mActivity, WebViewActivity.class)
                                    .putExtra("type", 5).putExtra("id", datas.get(position).id));
                        }
                    }).start();
        }
    }

    @Override
    public void setPartnerAd(String data) {
        // Wraps the HTML in a style that caps image width at the view width and a div with 8px
        // side margins. Relative links and images in the data resolve against API.IP.
        mWebView.loadDataWithBaseURL(API.IP,
                "<style> img { max-width:100% ; height:auto;} </style><div style=\"margin:0 8px;\">" + data,
                "text/html", "UTF-8", null);
    }
}
