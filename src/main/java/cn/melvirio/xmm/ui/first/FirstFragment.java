/*
 * The home screen builds on the nearby-school list. It adds a top bar with the user's avatar and
 * nick name, a list header with a banner and a five-column category grid, and a list footer with
 * sign-in totals, a seven-day sign-in strip, a marquee of recent sign-ins and a partner ad image.
 * On the first page, initData asks FirstPresenter for six data sets and then lets the superclass
 * load schools. The presenter answers through the FirstView setters, which fill views found in the
 * inflated top, header and footer, so initHeaderView and initFooterView must have run before those
 * setters. A user event refreshes the top bar.
 */
package cn.melvirio.xmm.ui.first;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.aframework.widget.pager.UPMarqueeView;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.adapter.SchoolCategoryAdapter;
import cn.melvirio.xmm.bean.BannerList;
import cn.melvirio.xmm.bean.CourseList;
import cn.melvirio.xmm.bean.PartnerAd;
import cn.melvirio.xmm.bean.PartnerAdImage;
import cn.melvirio.xmm.bean.SchoolCategory;
import cn.melvirio.xmm.bean.SchoolList;
import cn.melvirio.xmm.bean.SignInAdImage;
import cn.melvirio.xmm.bean.SignInData;
import cn.melvirio.xmm.bean.SignInDay;
import cn.melvirio.xmm.bean.SignInShareData;
import cn.melvirio.xmm.dialog.SignInSchoolDialog;
import cn.melvirio.xmm.event.UserEvent;
import cn.melvirio.xmm.presenter.FirstPresenter;
import cn.melvirio.xmm.ui.WebViewActivity;
import cn.melvirio.xmm.ui.first.activity.NearbySchoolListActivity;
import cn.melvirio.xmm.ui.first.activity.ShareSchoolActivity;
import cn.melvirio.xmm.ui.first.activity.SignInActivity;
import cn.melvirio.xmm.ui.first.fragment.NearbySchoolListFragment;
import cn.melvirio.xmm.utils.BannerImageLoader;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.FirstView;
import cn.melvirio.xmm.widget.MyBanner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class FirstFragment extends NearbySchoolListFragment implements FirstView, OnClickListener {

    /**
     * Each of these views is kept so that it can be removed from its parent before a fresh one is
     * inflated and added in its place.
     */
    private View topView;// 头部View
    private View headerView;// 列表头部View
    private View footerView;// 列表底部View

    private ImageView iv_user_avatar;// 用户头像
    private TextView tv_user_name;// 用户名称
    private ImageView iv_sao_yi_sao;// 扫一扫

    private MyBanner mBanner;// 轮播图
    private TextView tv_nearby_school;// 附近学校
    private RecyclerView rv_category;// 课程分类

    private TextView tv_sign_in_money;// 签到获得现金
    private RecyclerView rv_sign_in;// 签到信息
    private LinearLayout ll_sign_in_day;// 签到次数
    private TextView tv_sign_in_day;// 连续签到天数
    private TextView tv_sign_in_chance;// 签到机会值
    private TextView tv_sign_in;// 签到文字
    private ImageView iv_sign_in;// 签到图片
    private TextView tv_sign_in_count;// 签到人数
    private UPMarqueeView marqueeView;// 跑马灯动画
    private ImageView iv_partner_ad;// 分销伙伴广告配图

    /**
     * Page size reported to the superclass's paging, so the school list grows three entries at a
     * time.
     */
    @Override
    protected int getPageSize() {
        return 3;
    }

    @Override
    public void initTopView() {
        // Removing the previous bar first keeps repeated calls from stacking several top bars in
        // topLayout.
        if (topView != null) {
            topLayout.removeView(topView);
            topView = null;
        }
        topView = View.inflate(mActivity, R.layout.fragment_first_top, null);
        iv_user_avatar = (ImageView) topView.findViewById(R.id.iv_user_avatar);
        tv_user_name = (TextView) topView.findViewById(R.id.tv_user_name);
        iv_sao_yi_sao = (ImageView) topView.findViewById(R.id.iv_sao_yi_sao);
        AtyUtils.setPaddingTop(mActivity, topView);
        iv_sao_yi_sao.setOnClickListener(this);
        // Must run after the avatar and name views are looked up, because setUserInfo writes
        // straight into those fields.
        setUserInfo();
        topLayout.addView(topView);
    }

    @Override
    public void initHeaderView(BaseQuickAdapter<SchoolList, BaseViewHolder> adapter) {
        // The old header is detached from the adapter first; otherwise each call would add another
        // header above the list.
        if (headerView != null) {
            adapter.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(mActivity, R.layout.fragment_first_header, null);
        mBanner = (MyBanner) headerView.findViewById(R.id.mBanner);
        tv_nearby_school = (TextView) headerView.findViewById(R.id.tv_nearby_school);
        tv_nearby_school.setOnClickListener(this);
        rv_category = (RecyclerView) headerView.findViewById(R.id.rv_category);
        rv_category.setLayoutManager(new GridLayoutManager(mActivity, 5));
        adapter.addHeaderView(headerView);
    }

    @Override
    public void initFooterView(BaseQuickAdapter<SchoolList, BaseViewHolder> adapter) {
        // Same replacement rule as the header: the stale footer leaves the adapter before the new
        // one is added.
        if (footerView != null) {
            adapter.removeFooterView(footerView);
            footerView = null;
        }
        footerView = View.inflate(mActivity, R.layout.fragment_first_footer2, null);

        tv_sign_in_money = (TextView) footerView.findViewById(R.id.tv_sign_in_money);
        rv_sign_in = (RecyclerView) footerView.findViewById(R.id.rv_sign_in);
        ll_sign_in_day = (LinearLayout) footerView.findViewById(R.id.ll_sign_in_day);
        tv_sign_in_day = (TextView) footerView.findViewById(R.id.tv_sign_in_day);
        tv_sign_in_chance = (TextView) footerView.findViewById(R.id.tv_sign_in_chance);
        tv_sign_in = (TextView) footerView.findViewById(R.id.tv_sign_in);
        iv_sign_in = (ImageView) footerView.findViewById(R.id.iv_sign_in);
        tv_sign_in_count = (TextView) footerView.findViewById(R.id.tv_sign_in_count);
        marqueeView = (UPMarqueeView) footerView.findViewById(R.id.marqueeView);

        // All footer fields must be assigned here, because the sign-in, marquee and partner-ad
        // setters write into them without null checks.
        iv_partner_ad = (ImageView) footerView.findViewById(R.id.iv_partner_ad);

        adapter.addFooterView(footerView);
    }

    @Override
    public boolean setRefreshMode() {
        return false;
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        return new FirstPresenter();
    }

    @Override
    public void initData() {
        // Banner, category, sign-in and partner-ad data belong to the page, not to a list page, so
        // they are fetched only when pageindex is 1. Loading page 2 or later goes straight to
        // super.initData and fetches schools only.
        if (pageindex == 1) {// 页面数据，首页请求一次
            ((FirstPresenter) mPresenter).getBannerList();// 轮播条
            ((FirstPresenter) mPresenter).getSchoolCategory(2);// 课程分类
            ((FirstPresenter) mPresenter).getSignInData();// 签到数据统计
            ((FirstPresenter) mPresenter).getSignInDay();// 连续签到日期
            ((FirstPresenter) mPresenter).getSignInRecord();// 最新签到动态消息
            ((FirstPresenter) mPresenter).getPartnerAdImage();// 分销伙伴广告配图
        }
        super.initData();
    }

    @Override
    public void setBannerList(final List<BannerList> datas) {
        // A null or empty list leaves the banner untouched and never starts it.
        if (datas != null && datas.size() > 0) {
            mBanner.setImages(datas).setImageLoader(new BannerImageLoader(R.layout.item_banner_first)).setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The click position indexes the captured datas list, so the id sent comes
                    // from the banner that was tapped. Type 5 marks a banner page for
                    // WebViewActivity; the partner ad uses 6.
                    startActivity(new Intent(mActivity, WebViewActivity.class)
                            .putExtra("type", 5)
                            .putExtra("id", datas.get(position).id));
                }
            }).start();
        }
    }

    @Override
    public void setSchoolCategory(List<SchoolCategory> datas) {
        // Null becomes an empty list, so the grid still gets an adapter and simply shows nothing.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // This rotates the first category to the end in place, changing the caller's list. For
        // example, [A, B, C] becomes [B, C, A].
        if (datas.size() > 0) {
            SchoolCategory data = datas.get(0);
            datas.remove(0);
            datas.add(data);
        }
        rv_category.setAdapter(new SchoolCategoryAdapter(0, datas));
    }

    @Override
    public void setSignInAd(List<String> datas) {

    }

    @Override
    public void setSignInAdImage(List<SignInAdImage> datas) {

    }

    @Override
    public void setSignInData(final SignInData data) {
        if (data != null) {
            // The total is formatted by AtyUtils.get2Point before being wrapped in the text.
            tv_sign_in_money.setText("共得红包" + AtyUtils.get2Point(data.moneyAll) + "元");
            tv_sign_in_day.setText("已连续签到" + data.day + "天");
            // The text and the image share the same tap logic. FastClickUtil drops rapid repeat
            // taps. If the stored "user_audit_flag" is anything other than "0", the tap signs in
            // at once with a null school. When the flag is "0" or missing, it asks the presenter
            // for schools, and the answer comes back through setSignInSchool.
            tv_sign_in.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FastClickUtil.isFastClick() && data != null) {
                        if (!TextUtils.equals((String) SpUtils.getData(mActivity, "user_audit_flag", "0"), "0")) {
                            ((FirstPresenter) mPresenter).signIn(null, "", "");// 签到
                        } else {
                            ((FirstPresenter) mPresenter).getSignInSchool();// 课程列表
                        }
                    }
                }
            });
            // This repeats the handler above so that tapping the sign-in image acts the same as
            // tapping its text.
            iv_sign_in.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FastClickUtil.isFastClick() && data != null) {
                        if (!TextUtils.equals((String) SpUtils.getData(mActivity, "user_audit_flag", "0"), "0")) {
                            ((FirstPresenter) mPresenter).signIn(null, "", "");// 签到
                        } else {
                            ((FirstPresenter) mPresenter).getSignInSchool();// 课程列表
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setSignInDay(List<SignInDay> datas) {
        // Seven columns, so each row of the strip holds seven days. The layout manager and adapter
        // are replaced on every call.
        rv_sign_in.setLayoutManager(new GridLayoutManager(mActivity, 7));
        rv_sign_in.setAdapter(new BaseQuickAdapter<SignInDay, BaseViewHolder>(
                R.layout.item_sign_in_day2, datas) {

            @Override
            protected void convert(BaseViewHolder helper, SignInDay item) {
                TextView tv_coin = helper.getView(R.id.tv_coin);
                ImageView iv_coin = helper.getView(R.id.iv_coin);
                TextView tv_coin2 = helper.getView(R.id.tv_coin2);
                TextView tv_state = helper.getView(R.id.tv_state);
                String strdate = AtyUtils.getFormatData(item.strdate, "MM-dd", "yyyy-MM-dd");
                // Rows are recycled, so both branches set every view's visibility and the
                // background. Signed days show tv_coin and the coin icon on the sign_in_top
                // background. Other days show tv_coin2 and tv_state on a white card.
                if (item.is_daka) {
                    tv_coin.setVisibility(View.VISIBLE);
                    iv_coin.setVisibility(View.VISIBLE);
                    tv_coin2.setVisibility(View.INVISIBLE);
                    tv_state.setVisibility(View.INVISIBLE);
                    helper.itemView.setBackgroundResource(R.drawable.sign_in_top);
                } else {
                    tv_coin.setVisibility(View.INVISIBLE);
                    iv_coin.setVisibility(View.INVISIBLE);
                    tv_coin2.setVisibility(View.VISIBLE);
                    tv_state.setVisibility(View.VISIBLE);
                    helper.itemView.setBackgroundResource(R.drawable.shape_solid_white_10dp_top);
                }
                // Both labels get the same reformatted date; only the visibility set above decides
                // which one is seen.
                tv_coin.setText(strdate);
                tv_coin2.setText(strdate);
            }
        });
    }

    @Override
    public void setSignInSchool(List<SchoolList> datas) {
        // With at least one school, a picker dialog opens, and the chosen school, passed as
        // obj[0], opens ShareSchoolActivity. A null or empty list shows a toast saying no course
        // has been bought or it is not yet sign-in time.
        if (datas != null && datas.size() > 0) {
            new SignInSchoolDialog(mActivity, new OnCallbackListener() {
                @Override
                public void onCallback(int type, Object... obj) {
                    SchoolList data = (SchoolList) obj[0];
                    startActivity(new Intent(mActivity, ShareSchoolActivity.class)
                            .putExtra("school", data));
                }
            }).showSignInSchoolDialog(datas);
        } else {
            AtyUtils.showShort(mActivity, "您还未购买相关课程或未到签到时间，暂不支持签到，快去购买课程吧！", false);
        }
    }

    @Override
    public void signInSuccess(SchoolList school, SignInShareData data) {
        // Only the school is passed on to SignInActivity; the share data is not put in the intent.
        startActivity(new Intent(mActivity, SignInActivity.class)
                .putExtra("school", school));
    }

    @Override
    public void setSignInRecord(int count, List<String> datas) {
        // The participant count is coloured with the theme colour between two plain text parts.
        tv_sign_in_count.setText(SpannableStringUtils.getBuilder("平台目前有 ")
                .append(count + "")
                .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme))
                .append(" 用户参与签到领红包")
                .create());
        if (datas != null && datas.size() > 0) {
            // Old marquee pages are cleared before the new ones are built, so a repeat call
            // replaces them rather than adding to them.
            marqueeView.removeAllViews();
            List<View> views = new ArrayList<>();
            List<List<String>> list = AtyUtils.splitList(datas, 3);
            for (int i = 0; i < list.size(); i++) {
                List<String> group = list.get(i);
                View view = View.inflate(mActivity, R.layout.item_marquee_sign_record, null);
                TextView tv1 = (TextView) view.findViewById(R.id.tv1);
                TextView tv2 = (TextView) view.findViewById(R.id.tv2);
                TextView tv3 = (TextView) view.findViewById(R.id.tv3);
                // All three lines start hidden, so a short group leaves its unused lines blank.
                tv1.setVisibility(View.INVISIBLE);
                tv2.setVisibility(View.INVISIBLE);
                tv3.setVisibility(View.INVISIBLE);
                // The cases fall through on purpose. A group of 3 fills tv3, then tv2, then tv1. A
                // group of 2 fills tv2 and tv1 and leaves tv3 hidden. Any size other than 1 to 3
                // leaves the page with nothing visible.
                switch (group.size()) {
                    case 3:
                        tv3.setText(group.get(2));
                        tv3.setVisibility(View.VISIBLE);
                    case 2:
                        tv2.setText(group.get(1));
                        tv2.setVisibility(View.VISIBLE);
                    case 1:
                        tv1.setText(group.get(0));
                        tv1.setVisibility(View.VISIBLE);
                        break;
                }
                views.add(view);
            }
            marqueeView.setViews(views);
        }
    }

    @Override
    public void setPartnerAd(List<PartnerAd> datas) {

    }

    @Override
    public void setPartnerAdImage(final PartnerAdImage data) {
        if (data != null) {
            // Loads the banner image with default_img as the placeholder.
            AfApplication.imageLoader.loadImage(data.banner_image + "", iv_partner_ad, R.drawable.default_img);
            iv_partner_ad.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the ad's page with type 6 and the ad id; taps that come too fast after
                    // the last one are ignored.
                    if (!FastClickUtil.isFastClick() && data != null) {
                        startActivity(new Intent(mActivity, WebViewActivity.class)
                                .putExtra("type", 6)
                                .putExtra("id", data.id));
                    }
                }
            });
        }
    }

    @Override
    public void setCourseList(List<CourseList> datas) {

    }

    @Override
    public void onClick(View v) {
        // Handles only the nearby-school entry, which opens NearbySchoolListActivity. Other ids
        // that reach this handler do nothing.
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.tv_nearby_school:
                    startActivity(new Intent(mActivity, NearbySchoolListActivity.class));
                    break;
            }
        }
    }

    /**
     * Otto subscriber: only events of type 4 refresh the avatar and name in the top bar.
     */
    @Subscribe
    public void updateUserEvent(UserEvent event) {
        if (event.type == 4) {
            setUserInfo();
        }
    }

    private void setUserInfo() {
        // Avatar and nick name come from SpUtils with empty-string defaults. The avatar falls back
        // to default_avatar through the image loader.
        AfApplication.imageLoader.loadImage((String) SpUtils.getData(mActivity, "user_avatar", "") + "", iv_user_avatar, R.drawable.default_avatar);
        tv_user_name.setText((String) SpUtils.getData(mActivity, "user_nick_name", ""));
    }

    /**
     * Called when the list data changes; the list is scrolled back to its top.
     */
    @Override
    public void notifyData() {
        toScrollTop();
    }

}
