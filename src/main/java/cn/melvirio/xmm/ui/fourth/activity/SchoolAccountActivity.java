/*
 * Shows the merchant center for one school, identified by the "schoolId" extra: a greeting, school
 * name, balances and two tabs with that school's sign-in records and orders. Each onResume asks
 * the presenter for account data; setSchoolAccountData fills the views and records banknum, which
 * setSchoolInfo may also set. A withdrawal uses the same WeChat binding check as the partner
 * screen. When an id is stored, or after bindWxSuccess, it opens AddWithdrawalActivity with
 * schoolId, banknum and type 1. ShareSDK callbacks pass through toThirdLogin to presenter.bindWx.
 */
package cn.melvirio.xmm.ui.fourth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.bean.SchoolAccountData;
import cn.melvirio.xmm.bean.SchoolBalanceInfo;
import cn.melvirio.xmm.bean.SchoolDetails;
import cn.melvirio.xmm.presenter.SchoolAccountPresenter;
import cn.melvirio.xmm.share.ShareSdkUtils;
import cn.melvirio.xmm.ui.fourth.fragment.SchoolSignRecordListFragment;
import cn.melvirio.xmm.ui.third.fragment.OrderListFragment;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.SchoolAccountView;
import cn.melvirio.xmm.widget.tablayout.TabLayout;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives presenter results as SchoolAccountView and ShareSDK login results as
 * PlatformActionListener.
 */
public class SchoolAccountActivity extends BaseActivity<SchoolAccountPresenter> implements SchoolAccountView,
        PlatformActionListener {

    private TextView tv_user_name;
    private TextView tv_add_withdrawal;
    private TextView tv_school_name;
    private LinearLayout ll_money;
    private TextView tv_money_yesterday;
    private TextView tv_money_today;
    private TextView tv_money_balance;
    private TextView tv_money_withdrawal;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titleList;
    private List<Fragment> fragmentList;
    /**
     * Keys everything on this screen: both tab fragments, the presenter request and the withdrawal
     * extras.
     */
    private String schoolId;
    /**
     * Written by setSchoolInfo or setSchoolAccountData, whichever runs last; it stays null until
     * one of them supplies a value, and is forwarded as-is to the withdrawal screen.
     */
    private String banknum;

    @Override
    public void initIntent(Intent intent) {
        schoolId = intent.getStringExtra("schoolId");
        if (TextUtils.isEmpty(schoolId)) {
            // A missing or empty id closes the screen, since every request and tab below depends
            // on it.
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_black).setTitle("商家中心")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_school_account);
    }

    @Override
    public void initView() {
        super.initView();
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_add_withdrawal = (TextView) findViewById(R.id.tv_add_withdrawal);
        tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        ll_money = (LinearLayout) findViewById(R.id.ll_money);
        tv_money_yesterday = (TextView) findViewById(R.id.tv_money_yesterday);
        tv_money_today = (TextView) findViewById(R.id.tv_money_today);
        tv_money_balance = (TextView) findViewById(R.id.tv_money_balance);
        tv_money_withdrawal = (TextView) findViewById(R.id.tv_money_withdrawal);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        tv_add_withdrawal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Drops a tap that comes too soon after the previous one.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                // The default is "", so an absent key is treated as not bound and leads to the
                // binding prompt.
                String wx_openId = (String) SpUtils.getData(mActivity, "user_wx_id", "");
                if (TextUtils.isEmpty(wx_openId)) {
                    DefaultHintDialog hintDialog = new DefaultHintDialog(mActivity);
                    hintDialog.showHintDialog2("还没有绑定微信，立即绑定？", new ConfirmHintDialogListener() {

                        @Override
                        public void clickConfirmButton() {
                            // The login outcome arrives in onComplete, onError or onCancel below.
                            ShareSdkUtils.thirdLogin(3, SchoolAccountActivity.this);
                        }
                    });
                } else {
                    // Type 1 marks the school withdrawal, with the school id and the current
                    // banknum attached.
                    startActivity(new Intent(mActivity, AddWithdrawalActivity.class).putExtra("schoolId", schoolId)
                            .putExtra("banknum", banknum).putExtra("type", 1));
                }
            }
        });
    }

    @Override
    public void initData() {
        titleList = new ArrayList<String>();
        titleList.add("签到记录");
        titleList.add("我的订单");

        fragmentList = new ArrayList<Fragment>();
        // Both tabs are scoped to this school; the order list receives -1 as its first argument.
        fragmentList.add(SchoolSignRecordListFragment.getInstance(schoolId));
        fragmentList.add(OrderListFragment.getInstance(-1, schoolId));

        // Keeps both pages alive so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(titleList.size());
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, fragmentList, titleList));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public SchoolAccountPresenter initPresenter() {
        return new SchoolAccountPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume, so balances reflect a withdrawal made on the next screen.
        mPresenter.getSchoolAccountData(schoolId);
    }

    @Override
    public void setSchoolInfo(SchoolDetails data) {
        // Both the payload and its schoolinfo must be present; only banknum is taken from it.
        if (data != null && data.schoolinfo != null) {
            banknum = data.schoolinfo.banknum;
        }
    }

    @Override
    public void setSchoolBalanceInfo(SchoolBalanceInfo data) {
        if (data != null) {
            // balance2 fills the balance view and balance1 the withdrawal view, the same mapping
            // used in setSchoolAccountData, so whichever callback runs last decides what is shown.
            tv_money_balance.setText(AtyUtils.get2Point(data.balance2));
            tv_money_withdrawal.setText(AtyUtils.get2Point(data.balance1));
        }
    }

    @Override
    public void setSchoolAccountData(SchoolAccountData dataBean) {
        if (dataBean != null) {
            banknum = dataBean.banknum;
            // The greeting combines the fixed "普通商户" label with the contact name from the payload.
            tv_user_name.setText("欢迎您 普通商户 " + dataBean.lianxiren_name);
            tv_school_name.setText(dataBean.name);

            tv_money_balance.setText(AtyUtils.get2Point(dataBean.balance2));
            tv_money_withdrawal.setText(AtyUtils.get2Point(dataBean.balance1));
            tv_money_yesterday.setText(AtyUtils.get2Point(dataBean.amount_yestoday));
            tv_money_today.setText(AtyUtils.get2Point(dataBean.amount_today));
        }
    }

    @Override
    public void uploadFileSuccess(int index, List<String> urlList) {
    }

    /**
     * Only the user-info action is handled; the UI work is posted to the main thread because it
     * dismisses loading and shows a toast.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dismissLoading();
                    AtyUtils.showShort(mActivity, "取消授权", false);
                }
            });
        }
    }

    @Override
    public void onError(final Platform platform, int action, Throwable t) {
        // Only ACTION_USER_INFOR is handled. An error still binds when the platform's stored record holds a
        // user id; otherwise the failure is shown.
        if (action == Platform.ACTION_USER_INFOR) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dismissLoading();
                    if (platform != null && platform.getDb() != null
                            && !TextUtils.isEmpty(platform.getDb().getUserId())) {
                        toThirdLogin(platform);
                    } else {
                        AtyUtils.showShort(mActivity, "授权失败", false);
                    }
                }
            });
        }
    }

    @Override
    public void onComplete(final Platform platform, final int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dismissLoading();
                    AtyUtils.showShort(mActivity, "授权成功，正在绑定...", false);
                    toThirdLogin(platform);
                }
            });
        }
    }

    /**
     * Reads id and name from PlatformDb, which must be non-null. Only Wechat leads to bindWx; QQ
     * and SinaWeibo fall through with no call.
     */
    private void toThirdLogin(Platform platform) {
        if (platform != null) {
            PlatformDb platDB = platform.getDb();
            String userId = platDB.getUserId();
            String nickName = platDB.getUserName();
            platDB.getUserIcon();
            platDB.getUserGender();
            AtyUtils.i("第三方登录", userId);
            if (mPresenter != null) {
                if (TextUtils.equals(QQ.NAME, platform.getName())) {
                } else if (TextUtils.equals(Wechat.NAME, platform.getName())) {
                    mPresenter.bindWx(userId, nickName);
                } else if (TextUtils.equals(SinaWeibo.NAME, platform.getName())) {
                }
            }
        }
    }

    /**
     * With no user check, the WeChat id and name are always stored, so later taps skip the prompt.
     * The withdrawal screen then opens with the same extras as a direct tap.
     */
    @Override
    public void bindWxSuccess(String openId, String wxName) {
        SpUtils.putData(mActivity, "user_wx_id", openId);
        SpUtils.putData(mActivity, "user_wx_name", wxName);
        startActivity(new Intent(mActivity, AddWithdrawalActivity.class).putExtra("schoolId", schoolId)
                .putExtra("banknum", banknum).putExtra("type", 1));
    }

}
