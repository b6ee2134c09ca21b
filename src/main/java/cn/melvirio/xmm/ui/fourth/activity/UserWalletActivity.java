/*
 * Shows the user's balance above three record tabs (withdrawals, income, spending) and starts
 * withdrawals. The balance reloads from the presenter on each onResume and arrives in setUserInfo.
 * Withdrawing needs a bound WeChat account, judged by the user_wx_id value in SpUtils. Without it,
 * a dialog offers binding through ShareSDK, whose callbacks lead to presenter.bindWx, and
 * bindWxSuccess then stores the id and opens AddWithdrawalActivity. With it, that screen opens at
 * once.
 */
package cn.melvirio.xmm.ui.fourth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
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
import cn.melvirio.xmm.bean.UserInfo;
import cn.melvirio.xmm.bean.UserSchoolList;
import cn.melvirio.xmm.presenter.UserWalletPresenter;
import cn.melvirio.xmm.share.ShareSdkUtils;
import cn.melvirio.xmm.ui.fourth.fragment.UserCostRecordListFragment;
import cn.melvirio.xmm.ui.fourth.fragment.UserIncomeRecordListFragment;
import cn.melvirio.xmm.ui.fourth.fragment.UserWithdrawalRecordListFragment;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.UserWalletView;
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

public class UserWalletActivity extends BaseActivity<UserWalletPresenter> implements
        UserWalletView, PlatformActionListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<String> titleList;
    private List<Fragment> fragmentList;

    private TextView tv_money_balance;
    private TextView tv_add_withdrawal;

    /**
     * Last loaded profile, and bindWxSuccess acts only once this is set.
     */
    private UserInfo user;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setBackImage(R.drawable.back_black)
                .setTitle("我的收益")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_wallet);
    }

    @Override
    public void initView() {
        super.initView();
        tv_money_balance = (TextView) findViewById(R.id.tv_money_balance);
        tv_add_withdrawal = (TextView) findViewById(R.id.tv_add_withdrawal);
        tv_add_withdrawal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    // Binding is read from preferences, written by bindWxSuccess here or in
                    // UserInfoActivity, and not from the user object.
                    String openId = (String) SpUtils.getData(mActivity, "user_wx_id", "");
                    if (TextUtils.isEmpty(openId)) {
                        new DefaultHintDialog(mActivity).showHintDialog2("还没有绑定微信，立即绑定？", new ConfirmHintDialogListener() {
                            @Override
                            public void clickConfirmButton() {
                                // This activity is the auth listener, so the result reaches
                                // onComplete, onError or onCancel below.
                                ShareSdkUtils.thirdLogin(3, UserWalletActivity.this);
                            }
                        });
                    } else {
                        // This is the same launch, with extra type 2, that bindWxSuccess makes
                        // after a fresh bind.
                        startActivity(new Intent(mActivity, AddWithdrawalActivity.class).putExtra("type", 2));
                    }
                }
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initData() {
        titleList = new ArrayList<>();
        titleList.add("提现记录");
        titleList.add("收益记录");
        titleList.add("消费记录");

        // Fragments are added in title order, so tab i shows the record list named by title i.
        fragmentList = new ArrayList<>();
        fragmentList.add(new UserWithdrawalRecordListFragment());
        fragmentList.add(new UserIncomeRecordListFragment());
        fragmentList.add(new UserCostRecordListFragment());

        // A limit of 3 keeps all three record pages alive.
        viewPager.setOffscreenPageLimit(titleList.size());
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, fragmentList, titleList));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public UserWalletPresenter initPresenter() {
        return new UserWalletPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    /**
     * Reloading on every resume refreshes the balance after the user comes back from a withdrawal
     * or another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.getUserInfo(mActivity);
    }

    @Override
    public void setUserInfo(UserInfo data) {
        this.user = data;
        if (user != null) {
            tv_money_balance.setText(AtyUtils.get2Point(user.balance));
        }
    }

    @Override
    public void setUserSchoolList(List<UserSchoolList> datas) {

    }

    @Override
    public void uploadFileSuccess(int index, List<String> urlList) {

    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Only ACTION_USER_INFOR is handled, and views are touched on the main thread.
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
        // Even on error, a stored platform user id is treated as authorised and binding goes
        // ahead; otherwise a failure toast is shown.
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
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // On success, binding starts at once from the platform's stored account.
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
     * 第三方登录
     */
    private void toThirdLogin(Platform platform) {
        // Only a Wechat platform triggers a call, bindWx with the platform user id and name; a
        // null platform or presenter does nothing.
        if (platform != null) {
            PlatformDb platDB = platform.getDb();//获取数平台数据DB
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

    /**
     * Stores the openid and name under the keys the withdrawal click reads, so later taps skip
     * binding, and then opens the withdrawal screen; nothing happens if the profile has not loaded
     * yet.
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
