/*
 * Shows one school's details screen, driven by a required "id" extra that feeds both the four tab
 * fragments and the presenter's details request. When the presenter answers through
 * setSchoolDetails, the screen fills its text views, the collect icon and a banner whose first
 * slide is a video whenever videoUrl is present. A collect toggle goes through the presenter, and
 * the success is broadcast as a type-1 CollectEvent, which updateCollectEvent applies to the icon.
 * Video playback is paused in onPause and resumed in onRestart, with the isPause flag linking the
 * two, and all players are released in onDestroy.
 */
package cn.melvirio.xmm.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.dialog.MapNavigationDialog;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.wximageselector.ShowBigImageListActivity;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.bean.BannerList;
import cn.melvirio.xmm.bean.SchoolDetails;
import cn.melvirio.xmm.bean.SchoolInfo;
import cn.melvirio.xmm.event.CollectEvent;
import cn.melvirio.xmm.presenter.SchoolDetailsPresenter;
import cn.melvirio.xmm.ui.first.fragment.SchoolCourseListFragment;
import cn.melvirio.xmm.ui.first.fragment.SchoolDataListFragment;
import cn.melvirio.xmm.utils.BannerVideoLoader;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.SchoolDetailsView;
import cn.melvirio.xmm.widget.MyBanner;
import cn.melvirio.xmm.widget.tablayout.TabLayout;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;

import com.squareup.otto.Subscribe;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;

// 学校详情
public class SchoolDetailsActivity extends BaseActivity<SchoolDetailsPresenter> implements SchoolDetailsView, View.OnClickListener {

    /**
     * School id from the launching intent; the fragments, the details request and the comparison
     * against CollectEvent ids all depend on it.
     */
    private String id;

    private TextView tv_school_name;
    private TextView tv_school_content;
    private TextView tv_school_course;
    private TextView tv_school_address;
    private TextView tv_school_distance;

    private TabLayout tabLayout;
    private ViewPager viewPager;


    private MyBanner mBanner;

    private SchoolDetails dataBean;
    private SchoolInfo dataInfo;

    private List<String> titleList;
    private List<Fragment> fragmentList;

    /**
     * Set only when onPause actually stopped a playing video, so onRestart resumes playback only
     * in that case and never starts a video the user had not been watching.
     */
    private boolean isPause;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        // A missing or empty extra closes the screen, because every request and fragment below
        // needs this id.
        if (TextUtils.isEmpty(id)) {
            // 缺少参数直接关闭
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_black)
                .setTitle("").setMenuImage(R.drawable.collect_normal).setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View v) {
                        // Taps are ignored until details have loaded. The requested state is the
                        // inverse of the current flag: "1" (collected) sends false, and any other
                        // value, including null, sends true.
                        if (!FastClickUtil.isFastClick()) {
                            if (dataBean != null) {
                                mPresenter.collectSchool(dataBean.getId(), !TextUtils.equals("1", dataBean.getCollectFlag()));
                            }
                        }
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_school_details);
    }

    @Override
    public void initView() {
        super.initView();
        mBanner = findViewById(R.id.mBanner);
        tv_school_name = findViewById(R.id.tv_school_name);
        tv_school_content = findViewById(R.id.tv_school_content);
        tv_school_course = findViewById(R.id.tv_school_course);
        tv_school_address = findViewById(R.id.tv_school_address);
        tv_school_distance = findViewById(R.id.tv_school_distance);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        // 设置控件点击事件
        tv_school_distance.setOnClickListener(this);

        // Titles and fragments must stay the same length and order, since the adapter pairs them
        // by index.
        titleList = new ArrayList<String>();
        titleList.add("学校课程");
        titleList.add("学校简介");
        titleList.add("学校动态");
        titleList.add("名师风采");

        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(SchoolCourseListFragment.getInstance(id));
        // The last three tabs share one fragment class and are told apart by the type argument 1,
        // 2 or 3.
        fragmentList.add(SchoolDataListFragment.getInstance(1, id));
        fragmentList.add(SchoolDataListFragment.getInstance(2, id));
        fragmentList.add(SchoolDataListFragment.getInstance(3, id));

        // Setting the offscreen limit to the tab count keeps all four fragments alive, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(titleList.size());
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, fragmentList, titleList));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public SchoolDetailsPresenter initPresenter() {
        return new SchoolDetailsPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // Only starts the request; the result arrives later in setSchoolDetails.
        mPresenter.getSchoolDetails(id);
    }

    @Override
    public void setSchoolDetails(SchoolDetails data) {
        dataBean = data;
        if (dataBean != null) {
            dataBean.formatVideo();// 格式化 视频
            dataInfo = dataBean.schoolinfo;
            if (dataInfo != null) {
                ((DefaultTitlebar) titlebar).tv_title.setText(dataInfo.name);
                tv_school_name.setText(dataInfo.name);
                tv_school_content.setText(dataInfo.sub_name);
                tv_school_course.setText("主要课程：" + dataInfo.kecheng_about);
                tv_school_address.setText(dataInfo.address);
            }

            ((DefaultTitlebar) titlebar).iv_menu.setImageResource(TextUtils.equals("1", dataBean.getCollectFlag()) ? R.drawable.collect_selected : R.drawable.collect_normal);
            // The distance value is followed directly by its unit text, with no separator.
            tv_school_distance.setText(AtyUtils.get2Point(dataBean.juli) + dataBean.julidanwei);

            // 初始化视频
            mBanner.isAutoPlay(TextUtils.isEmpty(dataBean.videoUrl));
            // Slide order is the video (if any) at index 0, then each banner image; both the click
            // and the page-change handlers rely on this layout.
            List<BannerList> list = new ArrayList<>();
            if (!TextUtils.isEmpty(dataBean.videoUrl)) {
                list.add(new BannerList(dataBean.videoImage + "", dataBean.videoUrl + ""));
            }
            if (dataBean.banners != null && dataBean.banners.size() > 0) {
                for (int i = 0; i < dataBean.banners.size(); i++) {
                    list.add(new BannerList(dataBean.banners.get(i) + ""));
                }
            }
            // With nothing to show, the banner is never started and gets no listeners.
            if (list.size() > 0) {
                mBanner.setImages(list).setImageLoader(new BannerVideoLoader()).setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // A video slide shifts image positions by one. For example, with a video
                        // and three images, tapping position 2 opens the viewer at page 1, the
                        // second image, and tapping position 0 opens nothing.
                        if (!TextUtils.isEmpty(dataBean.videoUrl)) {// 有视频
                            if (position == 0) return;// 第一张是视频
                            position -= 1;
                        }
                        // The viewer receives only the banner images, not the video, so the
                        // adjusted position indexes this list directly.
                        ArrayList<String> images = new ArrayList<>();
                        for (int i = 0; i < dataBean.banners.size(); i++) {
                            images.add(dataBean.banners.get(i) + "");
                        }
                        startActivity(new Intent(mActivity, ShowBigImageListActivity.class)
                                .putExtra("page", position).putStringArrayListExtra("images", images));
                    }
                }).start();
                mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Returning to slide 0 resumes the video and any other slide pauses it.
                        // Exceptions from the media manager are only logged, so a missing or
                        // not-ready player does not crash the page change.
                        if (!TextUtils.isEmpty(dataBean.videoUrl)) {// 有视频
                            try {
                                if (position == 0) {
                                    JZMediaManager.start();
                                } else {
                                    JZMediaManager.pause();
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int status) {

                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Navigation clicks do nothing until the school info has loaded, and repeated fast taps
        // are ignored.
        if (!FastClickUtil.isFastClick() && dataInfo != null) {
            switch (v.getId()) {
                case R.id.tv_school_distance:// 导航
                    // The dialog is created once and reused on later taps.
                    if (dialogMap == null) {
                        dialogMap = new MapNavigationDialog(mActivity);
                    }
                    // The dialog opens only when both school coordinates are present, using the
                    // app's stored current location as the start and the school as the
                    // destination.
                    if (!TextUtils.isEmpty(dataInfo.lat) && !TextUtils.isEmpty(dataInfo.lon)) {
                        dialogMap.showMapNavigationDialog(MyApplication.latitude, MyApplication.longitude,
                                MyApplication.address, Double.parseDouble(dataInfo.lat),
                                Double.parseDouble(dataInfo.lon), dataInfo.address);
                    }
                    break;
            }
        }
    }

    private MapNavigationDialog dialogMap;

    @Override
    public void collectSchoolSuccess(String id, boolean isCollect) {
        // Success is not applied here directly; it is posted so this screen and any other
        // subscriber update from the same event.
        BusProvider.getInstance().post(new CollectEvent(1, id, isCollect));
    }

    @Subscribe
    public void updateCollectEvent(CollectEvent event) {
        // Only type-1 events for the school currently shown are applied; the flag is stored first
        // so the icon and the next toggle both read the new state.
        if (event.type == 1 && dataBean != null && TextUtils.equals(dataBean.getId(), event.id)) {
            dataBean.setCollectFlag(event.isCollect);
            ((DefaultTitlebar) titlebar).iv_menu.setImageResource(TextUtils.equals("1", dataBean.getCollectFlag()) ? R.drawable.collect_selected : R.drawable.collect_normal);
        }
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // isPause is recorded only if something was actually playing.
            if (JZMediaManager.isPlaying()) {
                isPause = true;
                JZMediaManager.pause();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // The flag is cleared before start, so a failing start does not leave it set for the
            // next restart.
            if (isPause) {
                isPause = false;
                JZMediaManager.start();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases every video before the base teardown so no player outlives the screen.
        JZVideoPlayer.releaseAllVideos();
        super.onDestroy();
    }
}
