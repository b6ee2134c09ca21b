/*
 * Shows a school's wallet: two amounts from the balance info and two tabs with withdrawal and
 * income record lists. The withdraw button needs a WeChat id saved in preferences under
 * "user_wx_id". Without one it offers authorization through ShareSdkUtils.thirdLogin, and this
 * activity's PlatformActionListener callbacks pass the authorized user to presenter.bindWx.
 * bindWxSuccess saves the id and name and opens AddWithdrawalActivity, which the button opens
 * directly when an id is already saved. Amounts are fetched again on each onResume, and banknum
 * comes from the school info loaded in initData.
 */
package cn.melvirio.xmm.ui.third.activity;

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
import cn.melvirio.xmm.bean.SchoolBalanceInfo;
import cn.melvirio.xmm.bean.SchoolDetails;
import cn.melvirio.xmm.presenter.WalletManagePresenter;
import cn.melvirio.xmm.share.ShareSdkUtils;
import cn.melvirio.xmm.ui.fourth.activity.AddWithdrawalActivity;
import cn.melvirio.xmm.ui.third.fragment.IncomeRecordListFragment;
import cn.melvirio.xmm.ui.third.fragment.WithdrawalRecordListFragment;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.WalletManageView;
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
 * 财务管理
 */
public class WalletManageActivity extends BaseActivity<WalletManagePresenter> implements WalletManageView, PlatformActionListener {

    private TextView tv_money_balance, tv_money_withdrawal, tv_add_withdrawal;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titleList;
    private List<Fragment> fragmentList;
    /**
     * banknum stays null until setSchoolInfo gets school info that has it, so a tap before that
     * passes a null extra.
     */
    private String schoolId, banknum;

    @Override
    public void initIntent(Intent intent) {
        schoolId = intent.getStringExtra("schoolId");
        if (TextUtils.isEmpty(schoolId)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_black)
                .setTitle("财务管理").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_wallet_manage);
    }

    @Override
    public void initView() {
        super.initView();
        tv_money_balance = (TextView) findViewById(R.id.tv_money_balance);
        tv_money_withdrawal = (TextView) findViewById(R.id.tv_money_withdrawal);
        tv_add_withdrawal = (TextView) findViewById(R.id.tv_add_withdrawal);
        tv_add_withdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    // The empty default means no WeChat account is bound on this device.
                    String openId = (String) SpUtils.getData(mActivity, "user_wx_id", "");
                    if (TextUtils.isEmpty(openId)) {
                        new DefaultHintDialog(mActivity).showHintDialog2("还没有绑定微信，立即绑定？", new ConfirmHintDialogListener() {
                            @Override
                            public void clickConfirmButton() {
                                // This activity is passed as the listener, so the outcome comes
                                // back through onComplete, onError or onCancel.
                                ShareSdkUtils.thirdLogin(3, WalletManageActivity.this);
                            }
                        });
                    } else {
                        startActivity(new Intent(mActivity, AddWithdrawalActivity.class)
                                .putExtra("schoolId", schoolId)
                                .putExtra("banknum", banknum)
                                .putExtra("type", 1));
                    }
                }
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initData() {
        // The school info reply fills banknum for the withdraw screen.
        mPresenter.getSchoolInfo(schoolId);
        titleList = new ArrayList<>();
        titleList.add("提现记录");
        titleList.add("收益记录");
        fragmentList = new ArrayList<>();
        fragmentList.add(WithdrawalRecordListFragment.getInstance(schoolId));
        fragmentList.add(IncomeRecordListFragment.getInstance(schoolId));
        // The limit equals the tab count, two here, so both record fragments stay alive while
        // switching tabs.
        viewPager.setOffscreenPageLimit(titleList.size());
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, fragmentList, titleList));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public WalletManagePresenter initPresenter() {
        return new WalletManagePresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume refreshes the amounts each time the screen returns, for example
        // after AddWithdrawalActivity closes.
        mPresenter.getSchoolBalanceInfo(schoolId);
    }

    /**
     * Required by the view interface; this screen uploads nothing.
     */
    @Override
    public void uploadFileSuccess(int index, List<String> urlList) {

    }

    @Override
    public void setSchoolBalanceInfo(SchoolBalanceInfo data) {
        if (data != null) {
            tv_money_balance.setText(AtyUtils.get2Point(data.balance2));
            tv_money_withdrawal.setText(AtyUtils.get2Point(data.balance1));
        }
    }

    @Override
    public void setSchoolInfo(SchoolDetails data) {
        // The id is kept only when both the details and their schoolinfo are present.
        if (data != null && data.schoolinfo != null) {
            banknum = data.schoolinfo.banknum;
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Only the user-info action is handled; UI work goes through runOnUiThread so it runs on
        // the main thread whatever thread the callback comes on.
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
        if (action == Platform.ACTION_USER_INFOR) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    // An error whose platform still holds a user id is treated like success and
                    // goes on to binding.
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
    public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    AtyUtils.showShort(mActivity, "授权成功，正在绑定...", false);
                    // The toast comes before the bind request, whose result arrives later in
                    // bindWxSuccess.
                    toThirdLogin(platform);
                }
            });
        }
    }

    /**
     * Reads the user id and name from the platform's stored data. Only a WeChat platform leads to
     * bindWx; the QQ and Sina Weibo branches do nothing.
     */
    private void toThirdLogin(Platform platform) {
        if (platform != null) {
            PlatformDb platDB = platform.getDb();
            String userId = platDB.getUserId();
            String nickName = platDB.getUserName();
            platDB.getUserIcon();
            platDB.getUserGender();
            AtyUtils.i("第三方登录", userId);
            // Without a presenter nothing is sent.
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
        // Saving the id means the next tap on the withdraw button opens AddWithdrawalActivity
        // without asking again.
        SpUtils.putData(mActivity, "user_wx_id", openId);
        SpUtils.putData(mActivity, "user_wx_name", wxName);
        // Uses the same extras as the direct path in the button handler.
        startActivity(new Intent(mActivity, AddWithdrawalActivity.class)
                .putExtra("schoolId", schoolId)
                .putExtra("banknum", banknum)
                .putExtra("type", 1));
    }
}
