/*
 * Shows the daily sign-in screen and submits a sign-in that can carry a share text and photos. The
 * "school" extra picks one of two layouts, and it also decides which presenter requests initData
 * starts; the presenter's results come back through the SignInView setters. Shared photos are
 * compressed, decoded and shown one per row, and each row stores a Base64 copy in base64Array at
 * its adapter position. signIn waits until every slot is filled, joins the slots once into
 * base64Img and sends that string with the school and text. A successful sign-in opens a share
 * dialog, and its callback may set RESULT_OK.
 */
package cn.melvirio.xmm.ui.first.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.activity.AfImageActivity;
import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.aframework.widget.pager.UPMarqueeView;
import cn.melvirio.wximageselector.luban.Luban;
import cn.melvirio.wximageselector.luban.OnCompressListener;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.adapter.CourseListAdapter;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.bean.CourseList;
import cn.melvirio.xmm.bean.PartnerAd;
import cn.melvirio.xmm.bean.PartnerAdImage;
import cn.melvirio.xmm.bean.SchoolCategory;
import cn.melvirio.xmm.bean.SchoolList;
import cn.melvirio.xmm.bean.SignInAdImage;
import cn.melvirio.xmm.bean.SignInData;
import cn.melvirio.xmm.bean.SignInShareData;
import cn.melvirio.xmm.dialog.ShareDialog;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.presenter.SignInPresenter;
import cn.melvirio.xmm.ui.WebViewActivity;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.SignInView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

// 签到页面
public class SignInActivity extends BaseActivity<SignInPresenter> implements SignInView {

    /**
     * Read once in initIntent; school being null picks the partner layout, otherwise the school
     * layout, in both initView and initData.
     */
    private SchoolList school;
    private String share_desc;
    private ArrayList<String> share_images;

    private TextView tv_become_partner;// 成为联盟商
    private TextView tv_sign_in_calendar;// 签到日历
    private ImageView iv_user_avatar;// 用户头像
    private TextView tv_user_name;// 用户名
    private TextView tv_sign_in_day;// 今天签了多少天
    private TextView tv_sign_in_money;// 总共红包
    private TextView tv_sign_in_money_today;// 今日红包
    private UPMarqueeView marqueeView0;// 签到条幅
    private LinearLayout ll_sign_in_user;
    private ImageView iv_school_image;// 学校图片
    private TextView tv_school_name;// 学校名称
    private TextView tv_school_distance;// 距离
    private TextView tv_school_course;// 主要课程
    private TextView tv_school_price;// 金额
    private TextView tv_school_address;// 学校地址
    private RecyclerView rv_course;// 上课详情
    private LinearLayout ll_sign_in_ad_image;// 签到广告图
    private ImageView iv_sign_in_ad_image1;// 第一张广告图
    private ImageView iv_sign_in_ad_image2;// 第二张广告图
    private LinearLayout ll_sign_in_partner;// 联盟商产品介绍
    private RecyclerView rv_partner_ad;// 联盟商广告
    private TextView tv_sign_in_count;// 红包总数
    private UPMarqueeView marqueeView;// 签到记录
    private ImageView iv_partner_ad;// 联盟商申请广告图
    private TextView tv_sign_in_share;// 签到分享
    private LinearLayout ll_share_school;// 带学校分享
    private TextView tv_text;// 内容
    private RecyclerView rv_image;// 图片

    @Override
    public void initIntent(Intent intent) {
        school = (SchoolList) intent.getSerializableExtra("school");
        // Both share extras fall back to empty values, so later code can call setText and size()
        // without null checks.
        share_desc = intent.getStringExtra("share_desc");
        if (share_desc == null) {
            share_desc = "";
        }
        share_images = intent.getStringArrayListExtra("share_images");
        if (share_images == null) {
            share_images = new ArrayList<>();
        }
        // Cleared here so that signIn builds the joined image string afresh for each launch of the
        // activity.
        base64Img = "";
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_black).setTitle("签到").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_sign_in);
    }

    @Override
    public void initView() {
        super.initView();
        tv_become_partner = (TextView) findViewById(R.id.tv_become_partner);
        tv_become_partner.setText("成为" + MyApplication.HE_HUO_REN_TEXT + "更多利益更多分成");

        tv_sign_in_calendar = (TextView) findViewById(R.id.tv_sign_in_calendar);
        iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_sign_in_day = (TextView) findViewById(R.id.tv_sign_in_day);
        tv_sign_in_money = (TextView) findViewById(R.id.tv_sign_in_money);
        tv_sign_in_money_today = (TextView) findViewById(R.id.tv_sign_in_money_today);
        marqueeView0 = (UPMarqueeView) findViewById(R.id.marqueeView0);

        ll_sign_in_user = (LinearLayout) findViewById(R.id.ll_sign_in_user);
        iv_school_image = (ImageView) findViewById(R.id.iv_school_image);
        tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        tv_school_distance = (TextView) findViewById(R.id.tv_school_distance);
        tv_school_course = (TextView) findViewById(R.id.tv_school_course);
        tv_school_price = (TextView) findViewById(R.id.tv_school_price);
        tv_school_address = (TextView) findViewById(R.id.tv_school_address);
        rv_course = (RecyclerView) findViewById(R.id.rv_course);
        rv_course.setLayoutManager(new LinearLayoutManager(mActivity));

        ll_sign_in_ad_image = (LinearLayout) findViewById(R.id.ll_sign_in_ad_image);
        iv_sign_in_ad_image1 = (ImageView) findViewById(R.id.iv_sign_in_ad_image1);
        iv_sign_in_ad_image2 = (ImageView) findViewById(R.id.iv_sign_in_ad_image2);

        ll_sign_in_partner = (LinearLayout) findViewById(R.id.ll_sign_in_partner);
        rv_partner_ad = (RecyclerView) findViewById(R.id.rv_partner_ad);
        rv_partner_ad.setLayoutManager(new LinearLayoutManager(mActivity));

        tv_sign_in_count = (TextView) findViewById(R.id.tv_sign_in_count);
        marqueeView = (UPMarqueeView) findViewById(R.id.marqueeView);
        iv_partner_ad = (ImageView) findViewById(R.id.iv_partner_ad);

        tv_sign_in_share = (TextView) findViewById(R.id.tv_sign_in_share);
        ll_share_school = (LinearLayout) findViewById(R.id.ll_share_school);
        // The school card inside the share area exists only when a school was passed in.
        ll_share_school.setVisibility(school == null ? View.GONE : View.VISIBLE);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_text.setText(share_desc);
        rv_image = (RecyclerView) findViewById(R.id.rv_image);
        rv_image.setLayoutManager(new LinearLayoutManager(mActivity));
        ListItemDecoration decor = new ListItemDecoration(mActivity);
        decor.setDecorationHeightRes(R.dimen.padding_big);
        decor.setDecorationColorRes(R.color.colorTransparent);
        rv_image.addItemDecoration(decor);
        // base64Array is allocated only when there are images, with one slot per image; with no
        // images it stays null, and signIn skips both the wait check and the join.
        if (share_images.size() > 0) {
            base64Array = new String[share_images.size()];
            rv_image.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_share_school_image, share_images) {
                @Override
                protected void convert(BaseViewHolder helper, final String item) {
                    // The position is captured before the asynchronous compression starts, so the
                    // result fills the slot that matches this image's index in share_images.
                    final int position = helper.getLayoutPosition();
                    final ImageView iv_image = helper.getView(R.id.iv_image);
                    Luban.with(mContext).load(item).ignoreBy(300)
                            .setTargetDir(API.getCacheDir(AfApplication.appContext))
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    // The compressed file is shown and encoded in place of the
                                    // original.
                                    loadImage(position, iv_image, file.getAbsolutePath());
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // If compression fails, the original path is used, so the slot
                                    // is still filled and signIn does not wait forever.
                                    loadImage(position, iv_image, item);
                                }
                            }).launch();
                }
            });
        }

        Calendar calendar = Calendar.getInstance();
        String week = "";
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Maps Calendar.DAY_OF_WEEK to a Chinese weekday name; the date below uses the default
        // locale and time zone.
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                week = "星期一";
                break;
            case Calendar.TUESDAY:
                week = "星期二";
                break;
            case Calendar.WEDNESDAY:
                week = "星期三";
                break;
            case Calendar.THURSDAY:
                week = "星期四";
                break;
            case Calendar.FRIDAY:
                week = "星期五";
                break;
            case Calendar.SATURDAY:
                week = "星期六";
                break;
            case Calendar.SUNDAY:
                week = "星期日";
                break;
        }
        tv_sign_in_calendar.setText(week + "\n" + new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
        // Avatar and nickname come from local preferences, not from the server.
        AfApplication.imageLoader.loadImage("" + (String) SpUtils.getData(mActivity, "user_avatar", ""),
                iv_user_avatar, R.drawable.default_avatar);
        tv_user_name.setText((String) SpUtils.getData(mActivity, "user_nick_name", ""));
        // Without a school, the user summary and the partner-ad banner are hidden and the partner
        // product list is shown; with a school, the reverse is shown.
        if (school == null) {
            ll_sign_in_user.setVisibility(View.GONE);
            ll_sign_in_partner.setVisibility(View.VISIBLE);
            iv_partner_ad.setVisibility(View.GONE);
        } else {
            AfApplication.imageLoader.loadImage("" + school.img, iv_school_image);
            tv_school_name.setText(school.name);
            // Distance and price go through AtyUtils.get2Point before the unit suffix or currency
            // sign is added.
            tv_school_distance.setText(AtyUtils.get2Point(school.juli) + school.julidanwei);
            tv_school_course.setText("主要课程：" + school.kecheng_about);
            tv_school_price.setText(SpannableStringUtils.getBuilder("¥ ")
                    .append(AtyUtils.get2Point(school.price)).append(" 起")
                    .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorText)).create());
            tv_school_address.setText(school.address);
            ll_sign_in_user.setVisibility(View.VISIBLE);
            ll_sign_in_partner.setVisibility(View.GONE);
            iv_partner_ad.setVisibility(View.VISIBLE);
        }

        tv_sign_in_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastClickUtil treats as repeats are dropped, so a double tap cannot
                // submit two sign-ins.
                if (!FastClickUtil.isFastClick()) {
                    signIn();
                }
            }
        });
    }

    /**
     * Decodes the file at path, rotates it by the degree API.getBitmapDegree reports, shows it,
     * stores its Base64 form in base64Array[position] and resizes the view.
     */
    private void loadImage(final int position, final ImageView iv_image, String path) {
        Bitmap myBitmap = BitmapFactory.decodeFile(path);
        int bitmapDegree = API.getBitmapDegree(path);
        Bitmap rotateBitmap = API.rotateBitmapByDegree(myBitmap, bitmapDegree);
        // The cast needs the item layout to place iv_image inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
        iv_image.setImageBitmap(rotateBitmap);
        // If decoding fails, the slot gets an empty string rather than null, so signIn stops
        // waiting for it and the join keeps one empty entry there; the view goes back to full
        // width and wrap-content height.
        if (rotateBitmap == null) {
            base64Array[position] = "";
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            base64Array[position] = AfImageActivity.bitmapToBase64(rotateBitmap);
            // Width is the screen width minus 24dp; height keeps the bitmap's aspect ratio. For
            // example, a 1080px screen at density 3 gives 1080 - 72 = 1008; an 800x600 bitmap then
            // gets height 600*1008/800 = 756. The multiplication comes before the division so that
            // integer division does not truncate the ratio.
            int width = AtyUtils.getScreenWidth(mActivity) - AtyUtils.dip2px(mActivity, 24.0f);
            params.width = width;
            params.height = rotateBitmap.getHeight() * width / rotateBitmap.getWidth();
        }
        iv_image.setLayoutParams(params);
    }

    @Override
    public SignInPresenter initPresenter() {
        return new SignInPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        mPresenter.getSignInAd();
        mPresenter.getSignInData();
        mPresenter.getSignInRecord();
        if (school == null) {
            mPresenter.getPartnerAd();
        } else {
            mPresenter.getCourseList(school.id);
            mPresenter.getSignInAdImage();
            mPresenter.getPartnerAdImage();
        }
    }

    @Override
    public void setSchoolCategory(List<SchoolCategory> datas) {

    }

    /**
     * Rebuilds the top marquee with one inflated row per ad text; a null or empty list keeps
     * whatever the marquee already shows.
     */
    @Override
    public void setSignInAd(List<String> datas) {
        if (datas != null && datas.size() > 0) {
            marqueeView0.removeAllViews();
            List<View> views = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                View view = View.inflate(mActivity, R.layout.item_marquee_sign_ad, null);
                TextView tv1 = (TextView) view.findViewById(R.id.tv1);
                tv1.setText(datas.get(i));
                tv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                views.add(view);
            }
            marqueeView0.setViews(views);
        }
    }

    @Override
    public void setSignInAdImage(final List<SignInAdImage> datas) {
        // Both banners start hidden; INVISIBLE keeps their space in the layout.
        iv_sign_in_ad_image1.setVisibility(View.INVISIBLE);
        iv_sign_in_ad_image2.setVisibility(View.INVISIBLE);
        if (datas != null && datas.size() > 0) {
            // The switch relies on fall-through: with two entries, case 2 fills the second banner
            // and then runs case 1 for the first. One entry shows only the first banner. Three or
            // more entries hit default and return, so both banners stay hidden.
            switch (datas.size()) {
                default:
                    return;
                case 2:
                    AfApplication.imageLoader.loadImage("" + datas.get(1).banner_image, iv_sign_in_ad_image2);
                    iv_sign_in_ad_image2.setVisibility(View.VISIBLE);
                    iv_sign_in_ad_image2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener reads datas when it is clicked, so it opens the entry
                            // that was passed in when the listener was set. The extras are type 6
                            // and the entry's id.
                            startActivity(new Intent(mActivity, WebViewActivity.class)
                                    .putExtra("type", 6).putExtra("id", datas.get(1).id));
                        }
                    });
                case 1:
                    AfApplication.imageLoader.loadImage("" + datas.get(0).banner_image, iv_sign_in_ad_image1);
                    iv_sign_in_ad_image1.setVisibility(View.VISIBLE);
                    iv_sign_in_ad_image1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mActivity, WebViewActivity.class)
                                    .putExtra("type", 6).putExtra("id", datas.get(0).id));
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void setSignInData(SignInData data) {
        // A null result leaves the previous day count and amounts on screen.
        if (data != null) {
            tv_sign_in_day.setText(data.day);
            tv_sign_in_money.setText("¥ " + AtyUtils.get2Point(data.moneyAll));
            tv_sign_in_money_today.setText("¥ " + AtyUtils.get2Point(data.moneyToday));
        }
    }

    @Override
    public void setSignInRecord(int count, List<String> datas) {
        // The participant count is shown even when there are no records, and only the number is
        // drawn in the theme color.
        tv_sign_in_count.setText(SpannableStringUtils.getBuilder("平台目前有 ")
                .append(count + "").setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme))
                .append(" 用户参与签到领红包").create());
        if (datas != null && datas.size() > 0) {
            marqueeView.removeAllViews();
            List<View> views = new ArrayList<>();
            // Records are split into groups of three, and each group becomes one marquee page.
            List<List<String>> list = AtyUtils.splitList(datas, 3);
            for (int i = 0; i < list.size(); i++) {
                List<String> dataList = list.get(i);
                View view = View.inflate(mActivity, R.layout.item_marquee_sign_record, null);
                TextView tv1 = (TextView) view.findViewById(R.id.tv1);
                TextView tv2 = (TextView) view.findViewById(R.id.tv2);
                TextView tv3 = (TextView) view.findViewById(R.id.tv3);
                // All three cells start hidden; the fall-through switch then fills them from the
                // last present record down to tv1. For example, a group of 2 fills tv2 and tv1 and
                // leaves tv3 hidden but still taking up space.
                tv1.setVisibility(View.INVISIBLE);
                tv2.setVisibility(View.INVISIBLE);
                tv3.setVisibility(View.INVISIBLE);
                switch (dataList.size()) {
                    case 3:
                        tv3.setText(dataList.get(2));
                        tv3.setVisibility(View.VISIBLE);
                    case 2:
                        tv2.setText(dataList.get(1));
                        tv2.setVisibility(View.VISIBLE);
                    case 1:
                        tv1.setText(dataList.get(0));
                        tv1.setVisibility(View.VISIBLE);
                        break;
                }
                views.add(view);
            }
            marqueeView.setViews(views);
        }
    }

    /**
     * Only used on the partner layout; each call replaces the adapter with a new one built on the
     * given list.
     */
    @Override
    public void setPartnerAd(List<PartnerAd> datas) {
        rv_partner_ad.setAdapter(new BaseQuickAdapter<PartnerAd, BaseViewHolder>(R.layout.item_partner_ad, datas) {
            @Override
            protected void convert(BaseViewHolder helper, PartnerAd item) {
                helper.setText(R.id.tv_text, item.contents);
            }
        });
    }

    @Override
    public void setPartnerAdImage(final PartnerAdImage data) {
        // A null result keeps the banner in the visible state initView set for the school layout,
        // with no image loaded here and no click action.
        if (data != null) {
            // R.drawable.partner_ad is passed as the fallback image for the load.
            AfApplication.imageLoader.loadImage("" + data.banner_image, iv_partner_ad, R.drawable.partner_ad);
            iv_partner_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FastClickUtil.isFastClick()) {
                        if (data != null) {
                            // Uses the same WebViewActivity extras as the sign-in ad banners: type
                            // 6 and the banner's id.
                            startActivity(new Intent(mActivity, WebViewActivity.class)
                                    .putExtra("type", 6).putExtra("id", data.id));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setCourseList(List<CourseList> datas) {
        // Each result replaces the course adapter; the first argument of CourseListAdapter is
        // passed as 0.
        rv_course.setAdapter(new CourseListAdapter(0, datas));
    }

    @Override
    public void onSuccessResponse(String url) {

    }

    @Override
    public void onFailedResponse(String error) {

    }

    /**
     * Indexed the same way as share_images; a null slot means that image has not finished
     * compressing and decoding yet.
     */
    private String[] base64Array;
    /**
     * Cached join of base64Array. Once it is built, later taps resend the same string without
     * joining again.
     */
    private String base64Img;

    /**
     * Collects the image data and asks the presenter to sign in; it is called from the
     * fast-click-guarded share button.
     */
    private void signIn() {
        // While an image is still being compressed its slot is empty; nothing is joined or sent
        // then, so no "null" ends up in the cached string.
        if (base64Array != null && Arrays.asList(base64Array).contains(null)) {
            AtyUtils.showShort(mActivity, "图片处理中，请稍后再试", false);
            return;
        }
        // Joins the slots with commas and then drops the trailing comma. For example, slots ["a",
        // "", "b"] give "a,,b," and then "a,,b", so an image that failed to decode keeps its place
        // as an empty entry.
        if (TextUtils.isEmpty(base64Img) && share_images.size() > 0 && base64Array != null) {
            // The join runs on the UI thread, so the loading indicator is dismissed as soon as the
            // loop finishes.
            showLoading("正在上传图片...");
            for (int i = 0; i < base64Array.length; i++) {
                base64Img += base64Array[i] + ",";
            }
            base64Img = base64Img.substring(0, base64Img.length() - 1);
            dismissLoading();
        }
        // With no images, base64Img is still the empty string from initIntent and is sent as it
        // is.
        mPresenter.signIn(school, share_desc, base64Img);
    }

    /**
     * The school parameter hides the field of the same name; the dialog uses whatever value the
     * presenter passes back.
     */
    @Override
    public void signInSuccess(SchoolList school, final SignInShareData data) {
        if (data != null) {
            new ShareDialog(mActivity, new OnCallbackListener() {
                @Override
                public void onCallback(int position, Object... obj) {
                    switch (position) {
                        // Callback position 1 is the only one handled, and it marks the activity's
                        // result as RESULT_OK.
                        case 1:
                            setResult(RESULT_OK);
                            break;
                    }
                }
            }).showShareDialog(school == null ? data.share_title : school.name,
                    school == null ? data.share_content : share_desc,
                    data.share_img, data.share_url);
        }
    }
}
