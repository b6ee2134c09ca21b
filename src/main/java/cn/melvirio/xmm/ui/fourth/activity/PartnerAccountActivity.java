/*
 * Shows the partner's account screen: a greeting, earnings figures, referral counts and two
 * income-record tabs that can be filtered by year and month. Each onResume asks the presenter for
 * user info and account data, which come back through setUserInfo and setPartnerAccountData. A
 * withdrawal needs a WeChat open id stored under "user_wx_id". Without one, the user is offered a
 * ShareSDK login, whose callbacks go through toThirdLogin to presenter.bindWx. bindWxSuccess then
 * stores the id and opens the withdrawal screen. Picking a date in YearMonthDialog comes back
 * through onCallback, which updates the shared date and refreshes every tab fragment.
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
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.bean.PartnerAccountData;
import cn.melvirio.xmm.bean.UserInfo;
import cn.melvirio.xmm.bean.UserSchoolList;
import cn.melvirio.xmm.dialog.InviteCodeDialog;
import cn.melvirio.xmm.dialog.YearMonthDialog;
import cn.melvirio.xmm.presenter.PartnerAccountPresenter;
import cn.melvirio.xmm.share.ShareSdkUtils;
import cn.melvirio.xmm.ui.fourth.fragment.PartnerIncomeRecordListFragment;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.PartnerAccountView;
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
 * Plays four roles: presenter target (PartnerAccountView), ShareSDK login listener
 * (PlatformActionListener), click handler for the three tappable labels, and receiver of
 * YearMonthDialog picks (OnCallbackListener).
 */
public class PartnerAccountActivity extends BaseActivity<PartnerAccountPresenter> implements PartnerAccountView, PlatformActionListener,
        View.OnClickListener, OnCallbackListener {

    private TextView tv_user_name;
    private TextView tv_add_withdrawal;
    private TextView tv_title;
    private LinearLayout ll_money;
    private TextView tv_money_yesterday;
    private TextView tv_money_today;
    private TextView tv_money_balance;
    private TextView tv_count1;
    private TextView tv_title1;
    private TextView tv_count2;
    private TextView tv_title2;
    private TextView tv_count_more;
    private TextView tv_year_month;
    private YearMonthDialog dialogDate;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Parallel to fragmentList: the title at each index labels the fragment at the same index in
     * the pager.
     */
    private List<String> titleList;
    private List<Fragment> fragmentList;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setBackImage(R.drawable.back_black)
                .setTitle(MyApplication.HE_HUO_REN_TEXT)
                .setMenuText("我的邀请码")
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {

                    @Override
                    public void onClickMenu(View v) {
                        // The menu does nothing until setUserInfo has delivered a non-null user,
                        // so a tap before the first presenter reply is ignored.
                        if (user != null) {
                            new InviteCodeDialog(mActivity).showInviteDialog(user.invitecode);
                        }
                    }
                })
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_partner_account);
    }

    @Override
    public void initView() {
        super.initView();
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_add_withdrawal = (TextView) findViewById(R.id.tv_add_withdrawal);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_money = (LinearLayout) findViewById(R.id.ll_money);
        tv_money_yesterday = (TextView) findViewById(R.id.tv_money_yesterday);
        tv_money_today = (TextView) findViewById(R.id.tv_money_today);
        tv_money_balance = (TextView) findViewById(R.id.tv_money_balance);
        tv_count1 = (TextView) findViewById(R.id.tv_count1);
        tv_title1 = (TextView) findViewById(R.id.tv_title1);
        tv_count2 = (TextView) findViewById(R.id.tv_count2);
        tv_title2 = (TextView) findViewById(R.id.tv_title2);
        tv_count_more = (TextView) findViewById(R.id.tv_count_more);
        tv_year_month = (TextView) findViewById(R.id.tv_year_month);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Both labels embed HE_HUO_REN_TEXT, the same text used for the title bar, so all the
        // wording stays consistent.
        tv_title1.setText("成功推荐" + MyApplication.HE_HUO_REN_TEXT + "人数");
        tv_title2.setText("潜在" + MyApplication.HE_HUO_REN_TEXT + "人数");

        tv_add_withdrawal.setOnClickListener(this);
        tv_count_more.setOnClickListener(this);
        tv_year_month.setOnClickListener(this);

        // Created once and reused; since this activity is passed as the listener, picks return
        // through onCallback with type -1.
        dialogDate = new YearMonthDialog(mActivity, this);
    }

    @Override
    public void onClick(View v) {
        // A single debounce shared by all three clickable views; a tap that comes too soon after
        // the previous one is dropped.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_add_withdrawal:// 提现
                // The default is "", so a missing key counts as not bound and leads to the binding
                // prompt.
                String wx_openId = (String) SpUtils.getData(mActivity, "user_wx_id", "");
                if (TextUtils.isEmpty(wx_openId)) {
                    DefaultHintDialog hintDialog = new DefaultHintDialog(mActivity);
                    hintDialog.showHintDialog2("还没有绑定微信，立即绑定？", new ConfirmHintDialogListener() {

                        @Override
                        public void clickConfirmButton() {
                            // Results of this login come back to onComplete, onError or onCancel
                            // on this activity.
                            ShareSdkUtils.thirdLogin(3, PartnerAccountActivity.this);
                        }
                    });
                } else {
                    // Type 2 marks the partner withdrawal; the school screen opens the same
                    // activity with type 1 plus school extras.
                    startActivity(new Intent(mActivity, AddWithdrawalActivity.class).putExtra("type", 2));
                }
                break;
            case R.id.tv_count_more:// 查看更多
                startActivity(new Intent(mActivity, UserPartnerListActivity.class));
                break;
            case R.id.tv_year_month:// 选择日期
                dialogDate.showDialog();
                break;
        }
    }

    /**
     * Shared filter value: its initial "全部" is passed to both fragments in initData, and
     * onCallback replaces it after each pick.
     */
    private String date = "全部";

    @Override
    public void onCallback(int type, Object... obj) {
        switch (type) {
            case -1:// 选择日期
                String year = (String) obj[0];
                String month = (String) obj[1];
                // When both parts are empty, the label falls back to "全部". Otherwise year and
                // month are joined with a hyphen, so if only month is empty the result is the year
                // followed by "-".
                date = "全部";
                if (TextUtils.isEmpty(year) && TextUtils.isEmpty(month)) {
                    date = "全部";
                } else {
                    date = year + "-" + month;
                }
                tv_year_month.setText(date);
                // The cast assumes every entry is a PartnerIncomeRecordListFragment; any
                // exception, including a null fragmentList before initData, is caught. It also
                // stops refreshing the remaining fragments.
                try {
                    for (int i = 0; i < fragmentList.size(); i++) {
                        ((PartnerIncomeRecordListFragment) fragmentList.get(i)).refreshByDate(date);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void initData() {
        titleList = new ArrayList<String>();
        titleList.add("流水收益");
        titleList.add("推荐收益");

        fragmentList = new ArrayList<Fragment>();
        // Types 0 and 1 pair with the two titles above, and both lists start filtered by the
        // current date value.
        fragmentList.add(PartnerIncomeRecordListFragment.getInstance(0, date));
        fragmentList.add(PartnerIncomeRecordListFragment.getInstance(1, date));

        // A limit equal to the tab count (2) keeps both pages alive, so refreshByDate reaches live
        // fragments whichever tab is showing. This relies on initView having already found
        // viewPager and tabLayout.
        viewPager.setOffscreenPageLimit(titleList.size());
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, fragmentList, titleList));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public PartnerAccountPresenter initPresenter() {
        return new PartnerAccountPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so figures are refetched after returning from the withdrawal
        // screen.
        mPresenter.getUserInfo(mActivity);
        mPresenter.getPartnerAccountData();
    }

    private UserInfo user;

    @Override
    public void setUserInfo(UserInfo data) {
        // Stored even when null; the invite menu and bindWxSuccess both check user before use.
        user = data;
        if (user != null) {
            tv_user_name.setText("欢迎您 " + MyApplication.HE_HUO_REN_TEXT + " " + user.realname);
        }
    }

    @Override
    public void setPartnerAccountData(PartnerAccountData dataBean) {
        if (dataBean != null) {
            tv_money_balance.setText(AtyUtils.get2Point(dataBean.amount_sum));
            tv_money_yesterday.setText(AtyUtils.get2Point(dataBean.amount_yestoday));
            tv_money_today.setText(AtyUtils.get2Point(dataBean.amount_today));

            // Counts are shown with the "人" suffix, one for successful referrals and one for
            // potential ones.
            tv_count1.setText(dataBean.count_success + "人");
            tv_count2.setText(dataBean.count_potential + "人");
        }
    }

    /**
     * Required by PartnerAccountView; this screen shows no school list.
     */
    @Override
    public void setUserSchoolList(List<UserSchoolList> datas) {

    }

    @Override
    public void uploadFileSuccess(int index, List<String> urlList) {
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Only the user-info action is handled; other ShareSDK actions are ignored here as well as
        // in onError and onComplete.
        if (action == Platform.ACTION_USER_INFOR) {
            // Posted to the UI thread because the handler dismisses the loading view and shows a
            // toast.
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
        // Only ACTION_USER_INFOR is handled. An error still leads to binding when the platform's stored
        // record already holds a user id; otherwise the failure is shown.
        if (action == Platform.ACTION_USER_INFOR) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    dismissLoading();
                    if (platform != null && platform.getDb() != null && !TextUtils.isEmpty(platform.getDb().getUserId())) {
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
                    // Binding starts right after the toast; toThirdLogin decides whether anything
                    // is sent to the presenter.
                    dismissLoading();
                    AtyUtils.showShort(mActivity, "授权成功，正在绑定...", false);
                    toThirdLogin(platform);
                }
            });
        }
    }

    /**
     * Reads user id and name from the platform's PlatformDb. Only a Wechat platform leads to a
     * call, bindWx, while QQ and SinaWeibo do nothing. getDb() must be non-null; onError checks
     * this, onComplete does not.
     */
    private void toThirdLogin(Platform platform) {
        if (platform != null) {
            PlatformDb platDB = platform.getDb();
            String userId = platDB.getUserId();
            String nickName = platDB.getUserName();
            platDB.getUserIcon();
            platDB.getUserGender();
            AtyUtils.i("第三方登录", userId);
            // With no presenter, the login result is only logged.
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
     * Acts only when user is loaded. It updates the in-memory openid and the stored id and name,
     * so the next withdrawal tap skips the prompt. It then goes straight to the withdrawal screen.
     */
    @Override
    public void bindWxSuccess(String openId, String wxName) {
        if (user != null) {
            user.openid = openId;
            SpUtils.putData(mActivity, "user_wx_id", openId);
            SpUtils.putData(mActivity, "user_wx_name", wxName);
            startActivity(new Intent(mActivity, AddWithdrawalActivity.class).putExtra("type", 2));
        }
    }

}
