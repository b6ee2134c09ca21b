/*
 * Loads one course by id through CourseDetailsPresenter and shows it. The title shows the course
 * name, and the buy button is enabled or disabled from the course state. Both collect icons follow
 * the collect flag, and the course body sits in a CourseDetailsFragment. The bottom buttons call
 * the school's support number, toggle collection, or open AddOrderActivity with the extras it
 * reads. Toggling collection goes through the presenter. On success a CollectEvent of type 2 is
 * posted on the Otto bus, and the icons on this screen change only when updateCollectEvent
 * receives that event. Clicks are ignored until dataBean has been loaded.
 */
package cn.melvirio.xmm.ui.first.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.bean.CourseDetails;
import cn.melvirio.xmm.bean.CourseInfo;
import cn.melvirio.xmm.event.CollectEvent;
import cn.melvirio.xmm.presenter.CourseDetailsPresenter;
import cn.melvirio.xmm.ui.first.fragment.CourseDetailsFragment;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.CourseDetailsView;

import com.anthonycr.grant.PermissionsResultAction;
import com.squareup.otto.Subscribe;

import zm.bus.event.BusProvider;

public class CourseDetailsActivity extends BaseActivity<CourseDetailsPresenter>
        implements CourseDetailsView, View.OnClickListener {

    private TextView tv_course_phone, tv_course_collect, tv_course_buy;
    private CourseDetailsFragment fragment;

    private String id;
    private CourseDetails dataBean;
    private CourseInfo dataInfo;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        // Without a course id nothing can be loaded, so the screen closes.
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setBackImage(R.drawable.back_black)
                .setTitle("")
                .setMenuImage(R.drawable.collect_normal)
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View view) {
                        // The title-bar menu reuses the bottom collect button's handler by passing
                        // that view. Both routes therefore go through the same fast-click and
                        // loaded-data checks.
                        onClick(tv_course_collect);
                    }
                })
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_course_details);
    }

    @Override
    public void initView() {
        super.initView();
        tv_course_phone = (TextView) findViewById(R.id.tv_course_phone);
        tv_course_collect = (TextView) findViewById(R.id.tv_course_collect);
        tv_course_buy = (TextView) findViewById(R.id.tv_course_buy);
        tv_course_phone.setOnClickListener(this);
        tv_course_collect.setOnClickListener(this);
        tv_course_buy.setOnClickListener(this);
    }

    @Override
    public CourseDetailsPresenter initPresenter() {
        return new CourseDetailsPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // The loaded course comes back through setCourseDetails.
        mPresenter.getCourseDetails(id);
    }

    @Override
    public void setCourseDetails(CourseDetails data) {
        // A null result is treated as a course that is no longer available: a toast is shown and
        // the screen closes.
        dataBean = data;
        if (dataBean != null) {
            dataInfo = dataBean.kechenginfo;
            if (dataInfo != null) {
                ((DefaultTitlebar) titlebar).tv_title.setText(dataInfo.name);
                // State 1 disables purchase with a grey "removed" button. Any other state value
                // enables buying with the theme background.
                if (dataInfo.state == 1) {// 下架
                    tv_course_buy.setEnabled(false);
                    tv_course_buy.setText("已下架");
                    tv_course_buy.setBackgroundResource(R.drawable.shape_solid_bg_lighter_gray_50dp);
                } else {// 上架
                    tv_course_buy.setEnabled(true);
                    tv_course_buy.setText("立即购买");
                    tv_course_buy.setBackgroundResource(R.drawable.shape_solid_theme_50dp);
                }
            }
            ((DefaultTitlebar) titlebar).iv_menu.setImageResource(TextUtils.equals(dataBean.getCollectFlag(), "1") ?
                    R.drawable.collect_selected : R.drawable.collect_normal);
            // A collect flag of "1" means collected. Both the title menu icon and the bottom
            // button icon follow it, even when the course info object is missing.
            tv_course_collect.setCompoundDrawablesWithIntrinsicBounds(0,
                    TextUtils.equals(dataBean.getCollectFlag(), "1") ?
                            R.drawable.ic_collect_selected : R.drawable.ic_collect_normal, 0, 0);
            // The fragment is created and placed only once. A later result pushes the new data
            // into the existing fragment instead of replacing it again.
            if (fragment == null) {
                fragment = CourseDetailsFragment.getInstance(dataBean);
                mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commit();
            } else {
                fragment.setCourseDetails(dataBean);
            }
        } else {
            AtyUtils.showShort(mActivity, "课程已下架", false);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing responds until the course has loaded, and rapid repeat taps are ignored.
        if (FastClickUtil.isFastClick() || dataBean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_course_phone:
                if (dataBean.schoolinfo != null) {
                    callPhone(dataBean.schoolinfo.kefu_tel);
                }
                break;
            case R.id.tv_course_collect:
                // Requests the opposite of the current state: a flag of "1" sends false to
                // uncollect, and any other value sends true.
                mPresenter.collectCourse(dataBean.getId(), !TextUtils.equals(dataBean.getCollectFlag(), "1"));
                break;
            case R.id.tv_course_buy:
                // The extra keys match those AddOrderActivity.initIntent reads. The platform price
                // becomes coursePrice and the original price becomes courseOldPrice.
                if (dataInfo != null) {
                    startActivity(new Intent(mActivity, AddOrderActivity.class)
                            .putExtra("courseId", dataInfo.id)
                            .putExtra("courseImage", dataBean.getCourseImage())
                            .putExtra("courseName", dataInfo.name)
                            .putExtra("coursePrice", dataInfo.pingtai_price)
                            .putExtra("courseOldPrice", dataInfo.yuanjia_price));
                }
                break;
        }
    }

    /**
     * An empty number does nothing. Otherwise the CALL_PHONE permission is requested. When it is
     * granted, a confirmation dialog shows the number and dials only on confirm. When it is
     * denied, a toast asks the user to enable the permission.
     */
    private void callPhone(final String phone) {
        if (!TextUtils.isEmpty(phone)) {
            String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
            requestPermissions(permissions, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    new DefaultHintDialog(mActivity).showHintDialog2("取消", "拨打", "咨询电话", phone,
                            new ConfirmHintDialogListener() {
                                @Override
                                public void clickConfirmButton() {
                                    AtyUtils.callPhone(CourseDetailsActivity.this, phone);
                                }
                            });
                }

                @Override
                public void onDenied(String permission) {
                    AtyUtils.showShort(mActivity, "请开启拨打电话权限", false);
                }
            });
        }
    }

    @Override
    public void collectCourseSuccess(String id, boolean isCollect) {
        // Instead of updating its own views, this posts a type 2 event. This screen's subscriber,
        // and any other subscriber, then applies the new state.
        BusProvider.getInstance().post(new CollectEvent(2, id, isCollect));
    }

    @Subscribe
    public void updateCollectEvent(CollectEvent event) {
        // Only type 2 events for the course shown here are applied. Other types and other course
        // ids are ignored.
        if (event.type == 2) {
            if (dataBean != null && TextUtils.equals(dataBean.getId(), event.id)) {
                // The flag is set from the boolean, then read back as a string, so the icons use
                // the same "1" test as setCourseDetails.
                dataBean.setCollectFlag(event.isCollect);
                ((DefaultTitlebar) titlebar).iv_menu.setImageResource(TextUtils.equals(dataBean.getCollectFlag(), "1") ?
                        R.drawable.collect_selected : R.drawable.collect_normal);
                tv_course_collect.setCompoundDrawablesWithIntrinsicBounds(0,
                        TextUtils.equals(dataBean.getCollectFlag(), "1") ?
                                R.drawable.ic_collect_selected : R.drawable.ic_collect_normal, 0, 0);
            }
        }
    }

}
