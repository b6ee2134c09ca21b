/*
 * Shows an agent's account screen, with province wording and figures when the intent's "type" is 0
 * and city wording and figures for any other value. Each onResume asks the presenter for user info
 * and account data, and the presenter answers through setUserInfo and setAgentAccountData. A
 * year-month dialog reports its choice to onCallback, which updates the date label and passes the
 * date to every fragment built in initData. The withdrawal button opens AddWithdrawalActivity when
 * a WeChat id is stored in SpUtils. Otherwise it starts a ShareSdk login whose callbacks lead to
 * bindWx and then bindWxSuccess, which stores the id and opens the same screen.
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
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.bean.AgentAccountData;
import cn.melvirio.xmm.bean.UserInfo;
import cn.melvirio.xmm.bean.UserSchoolList;
import cn.melvirio.xmm.dialog.YearMonthDialog;
import cn.melvirio.xmm.presenter.AgentAccountPresenter;
import cn.melvirio.xmm.share.ShareSdkUtils;
import cn.melvirio.xmm.ui.fourth.fragment.AgentIncomeRecordListFragment;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.AgentAccountView;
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
 * 代理账户
 */
public class AgentAccountActivity extends BaseActivity<AgentAccountPresenter>
		implements AgentAccountView, PlatformActionListener, View.OnClickListener, OnCallbackListener {

	private String title;
	/**
	 * 0 selects the province branch in the title, agent name and total income; every other value
	 * selects the city branch.
	 */
	private int type;
	private UserInfo user;

	@Override
	public void initIntent(Intent intent) {
		type = intent.getIntExtra("type", 0);
		// initTitlebar reads this title, so it relies on initIntent having already run.
		title = type == 0 ? "省代" : "市代";
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setBackImage(R.drawable.back_black)
				.setTitle(title)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_agent_account);
	}

	private TextView tv_add_withdrawal;
	private TextView tv_user_name, tv_agent_name;
	private TextView tv_title;
	private LinearLayout ll_money;
	private TextView tv_money_all, tv_money_today, tv_money_balance;
	private TextView tv_year_month;
	private TabLayout tabLayout;
	private ViewPager viewPager;

	@Override
	public void initView() {
		super.initView();
		tv_add_withdrawal = (TextView) findViewById(R.id.tv_add_withdrawal);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_agent_name = (TextView) findViewById(R.id.tv_agent_name);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_money = (LinearLayout) findViewById(R.id.ll_money);
		tv_money_all = (TextView) findViewById(R.id.tv_money_all);
		tv_money_today = (TextView) findViewById(R.id.tv_money_today);
		tv_money_balance = (TextView) findViewById(R.id.tv_money_balance);
		tv_year_month = (TextView) findViewById(R.id.tv_year_month);
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		tv_add_withdrawal.setOnClickListener(this);
		tv_year_month.setOnClickListener(this);

		// Passing this activity as the listener routes the dialog's year and month choice to
		// onCallback with type -1.
		dialogDate = new YearMonthDialog(mActivity, this);
	}

	@Override
	public void onClick(View v) {
		// Returns early when FastClickUtil reports a rapid repeat tap, so a dialog or screen is
		// not opened twice.
		if (FastClickUtil.isFastClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.tv_add_withdrawal://申请提现
				// The default "" means a missing key counts as not bound; bindWxSuccess writes
				// this key after binding.
				String openId = (String) SpUtils.getData(mActivity, "user_wx_id", "");
				if (TextUtils.isEmpty(openId)) {
					new DefaultHintDialog(mActivity).showHintDialog2("还没有绑定微信，立即绑定？", new ConfirmHintDialogListener() {

						@Override
						public void clickConfirmButton() {
							// The login result comes back through this activity's onComplete,
							// onError or onCancel, because it is passed as the listener.
							ShareSdkUtils.thirdLogin(3, AgentAccountActivity.this);
						}
					});
				} else {
					// This is the same extra that bindWxSuccess sends, so both ways into the
					// withdrawal screen look alike to it.
					startActivity(new Intent(mActivity, AddWithdrawalActivity.class).putExtra("type", 2));
				}
				break;
			case R.id.tv_year_month://选择年月
				dialogDate.showDialog();
				break;

		}
	}

	private YearMonthDialog dialogDate;

	@Override
	public void onCallback(int type, Object... obj) {
		//数据选择
		if (type == -1) {
			// The code expects obj[0] to be the year and obj[1] the month, both as strings; any
			// other type makes the cast throw.
			String year = (String) obj[0];
			String month = (String) obj[1];

			// Only when both parts are empty does the label read "全部". If just one part is set
			// they are still joined, so a year y with an empty month gives "y-".
			date = "全部";
			if (TextUtils.isEmpty(year) && TextUtils.isEmpty(month)) {
				date = "全部";
			} else {
				date = year + "-" + month;
			}
			tv_year_month.setText(date);
			try {
				// Each fragment is cast and given the new date. The catch keeps a failed cast, or
				// a list still null before initData, from crashing the callback.
				for (int i = 0; i < fragmentList.size(); i++) {
					((AgentIncomeRecordListFragment) fragmentList.get(i)).refreshByDate(date);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private List<String> titleList;
	private List<Fragment> fragmentList;

	private String date = "全部";

	@Override
	public void initData() {

		titleList = new ArrayList<>();
		titleList.add("流水收益");

		fragmentList = new ArrayList<>();
		// There is one tab and one fragment, and type is passed so the record list matches the
		// province or city view.
		fragmentList.add(AgentIncomeRecordListFragment.getInstance(type));

		// The limit equals the tab count, which is 1 here, so the page stays alive while off
		// screen.
		viewPager.setOffscreenPageLimit(titleList.size());
		viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, fragmentList, titleList));
		tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	public AgentAccountPresenter initPresenter() {
		return new AgentAccountPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both requests repeat on every resume, so the figures refresh after returning from
		// withdrawal or binding.
		mPresenter.getUserInfo(mActivity);
		mPresenter.getAgentAccountData(type);
	}

	@Override
	public void setUserInfo(UserInfo data) {
		user = data;
		if (user != null) {
			// A null result leaves the greeting as it was, but still clears user, which turns
			// bindWxSuccess into a no-op.
			tv_user_name.setText("欢迎您 " + user.realname);
		}
	}

	@Override
	public void setAgentAccountData(AgentAccountData dataBean) {
		if (dataBean != null) {
			// Balance and today's amount are the same for both types. Only the agent label and the
			// total switch between the province and city fields.
			tv_agent_name.setText(type == 0 ? (dataBean.province + "级代理人") : (dataBean.city + "级代理人"));
			tv_money_balance.setText(AtyUtils.get2Point(dataBean.amount_sum));
			tv_money_all.setText(AtyUtils.get2Point(type == 0 ? dataBean.amount_sum_province : dataBean.amount_sum_city));
			tv_money_today.setText(AtyUtils.get2Point(dataBean.amount_today));
		}
	}

	@Override
	public void uploadFileSuccess(int index, List<String> urlList) {

	}

	@Override
	public void setUserSchoolList(List<UserSchoolList> datas) {

	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only ACTION_USER_INFOR is handled; other actions give no feedback. Views are touched inside
		// runOnUiThread because the platform callback thread is not assumed to be the main thread.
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
					// 失败的时候如果返回了数据，就说明授权成功了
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
	 * Reads the id and nickname from the platform's stored data. Only a Wechat platform leads to
	 * the presenter's bindWx, while QQ, SinaWeibo and any other name do nothing.
	 */
	private void toThirdLogin(Platform platform) {
		if (platform != null) {
			PlatformDb platDB = platform.getDb();//获取平台数据DB
			//通过DB获取各种数据
			String openId = platDB.getUserId();
			String nickName = platDB.getUserName();
			String imagePath = platDB.getUserIcon();
			String sex = platDB.getUserGender();
			AtyUtils.i("第三方登录", openId);
			if (mPresenter != null) {
				if (!TextUtils.equals(QQ.NAME, platform.getName())) {
					if (TextUtils.equals(Wechat.NAME, platform.getName())) {
						mPresenter.bindWx(openId, nickName);
					} else if (TextUtils.equals(SinaWeibo.NAME, platform.getName())) {

					}
				}
			}
		}
	}

	@Override
	public void bindWxSuccess(String openId, String wxName) {
		// Before user info has loaded, nothing is stored and no screen opens.
		if (user != null) {
			user.openid = openId;
			SpUtils.putData(mActivity, "user_wx_id", openId);
			SpUtils.putData(mActivity, "user_wx_name", wxName);
			startActivity(new Intent(mActivity, AddWithdrawalActivity.class).putExtra("type", 2));
		}
	}

}
