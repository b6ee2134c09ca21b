/*
 * Shows the user's greeting and money totals, and hosts two record tabs (sign-in and spending) in
 * a pager. Each onResume asks UserAccountPresenter for user info and account data, which come back
 * through setUserInfo and setUserAccountData. The withdrawal button checks for a stored WeChat id.
 * With one, it opens AddWithdrawalActivity with type 2. Without one, it offers third-party
 * authorization through ShareSdkUtils, with this activity as the ShareSDK listener, and passes the
 * authorized user id to the presenter's bindWx. bindWxSuccess then saves the id and opens the same
 * withdrawal screen, but only if user info has already arrived.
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
import cn.melvirio.xmm.bean.UserAccountData;
import cn.melvirio.xmm.bean.UserInfo;
import cn.melvirio.xmm.bean.UserSchoolList;
import cn.melvirio.xmm.presenter.UserAccountPresenter;
import cn.melvirio.xmm.share.ShareSdkUtils;
import cn.melvirio.xmm.ui.fourth.fragment.UserCostRecordListFragment;
import cn.melvirio.xmm.ui.fourth.fragment.UserSignRecordListFragment;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.UserAccountView;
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

public class UserAccountActivity extends BaseActivity<UserAccountPresenter> implements UserAccountView, PlatformActionListener {

    private TextView tv_user_name, tv_add_withdrawal;
    private TextView tv_title;
    private LinearLayout ll_money;
    private TextView tv_money_yesterday, tv_money_today, tv_money_balance;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Titles and fragments are built in the same order and handed together to ZmPagerAdapter, so
     * index i of one belongs with index i of the other.
     */
    private List<String> titleList;
    private List<Fragment> fragmentList;

    /**
     * Cached from setUserInfo; bindWxSuccess does nothing while this is still null, so binding
     * only completes after user info has loaded.
     */
    private UserInfo user;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_black).setTitle("我的账户").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_account);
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
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tv_add_withdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FastClickUtil filters out rapid repeat taps so one press can't open two dialogs
                // or two withdrawal screens.
                if (!FastClickUtil.isFastClick()) {
                    // A missing preference falls back to the empty default, which counts as "not
                    // bound" and sends the user through the bind dialog instead.
                    String openId = (String) SpUtils.getData(mActivity, "user_wx_id", "");
                    if (TextUtils.isEmpty(openId)) {
                        new DefaultHintDialog(mActivity).showHintDialog2("还没有绑定微信，立即绑定？",
                                new ConfirmHintDialogListener() {
                                    @Override
                                    public void clickConfirmButton() {
                                        // Passing this activity as the listener routes the
                                        // authorization result to onComplete, onError or onCancel
                                        // below.
                                        ShareSdkUtils.thirdLogin(3, UserAccountActivity.this);
                                    }
                                });
                    } else {
                        startActivity(new Intent(mActivity, AddWithdrawalActivity.class).putExtra("type", 2));
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        titleList = new ArrayList<>();
        titleList.add("签到记录");
        titleList.add("消费记录");
        fragmentList = new ArrayList<>();
        fragmentList.add(new UserSignRecordListFragment());
        fragmentList.add(new UserCostRecordListFragment());
        // The offscreen limit equals the tab count (2), so neither record fragment is destroyed
        // when the user switches tabs.
        viewPager.setOffscreenPageLimit(titleList.size());
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, fragmentList, titleList));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public UserAccountPresenter initPresenter() {
        return new UserAccountPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.getUserInfo(mActivity);
        mPresenter.getUserAccountData();
    }

    @Override
    public void setUserInfo(UserInfo data) {
        user = data;
        // A null result leaves the previous greeting in place rather than clearing it.
        if (user != null) {
            tv_user_name.setText("欢迎您 用户 " + user.nickname);
        }
    }

    @Override
    public void setUserSchoolList(List<UserSchoolList> datas) {

    }

    @Override
    public void setUserAccountData(UserAccountData dataBean) {
        // Each amount goes through AtyUtils.get2Point before display; a null bean leaves the old
        // figures on screen.
        if (dataBean != null) {
            tv_money_balance.setText(AtyUtils.get2Point(dataBean.amount_sum));
            tv_money_yesterday.setText(AtyUtils.get2Point(dataBean.amount_yestoday));
            tv_money_today.setText(AtyUtils.get2Point(dataBean.amount_today));
        }
    }

    @Override
    public void uploadFileSuccess(int index, List<String> urlList) {

    }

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
    public void onError(Platform platform, int action, Throwable t) {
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
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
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
     * Reads the authorized account from the platform's local db and sends its id and name to the
     * presenter, but only when the platform is WeChat. Other platforms, a null platform or a null
     * presenter produce no call.
     */
    private void toThirdLogin(Platform platform) {
        if (platform != null) {
            PlatformDb platDB = platform.getDb();
            String userId = platDB.getUserId();
            String nickName = platDB.getUserName();
            String iconUrl = platDB.getUserIcon();
            String gender = platDB.getUserGender();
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
