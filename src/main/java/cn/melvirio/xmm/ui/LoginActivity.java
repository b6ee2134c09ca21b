/*
 * Drives the sign-in screen, which logs a user in by phone and password, by phone and SMS code
 * through the verify-code base class, or through a third-party account via ShareSDK; each path
 * passes its input to LoginPresenter. The presenter answers through loginSuccess or
 * thirdLoginSuccess, which store the user, set login flags in shared preferences and open
 * MainActivity. Registration, password reset and phone binding run in RegisterActivity under
 * request code 1. When that screen returns OK, its phone and password are filled in and a password
 * login starts at once. The isLoginCode flag picks which input block is shown and which check the
 * confirm button runs.
 */
package cn.melvirio.xmm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xmm.MainActivity;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseVerifyCodeActivity;
import cn.melvirio.xmm.bean.UserInfo;
import cn.melvirio.xmm.presenter.LoginPresenter;
import cn.melvirio.xmm.share.ShareSdkUtils;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.LoginView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class LoginActivity extends BaseVerifyCodeActivity<LoginPresenter> implements
		LoginView, TextView.OnEditorActionListener, PlatformActionListener {

	private LinearLayout ll_login_code, ll_login_pwd;
	private EditText et_login_pwd;
	private TextView tv_login_find_pwd;
	private TextView tv_login_ok;
	private TextView tv_login_register;
	private TextView tv_login_type;
	private ImageView iv_login_wx;

	/**
	 * False means password login and true means SMS-code login. setLoginType shows the matching
	 * block and sets the toggle text to name the other mode.
	 */
	private boolean isLoginCode = false;
	
	@Override
	public boolean enableSliding() {
		return false;
	}
	
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setLineHeight(0).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_login);
	}

	@Override
	public void initView() {
		// The phone and code fields used below are inherited from BaseVerifyCodeActivity; this
		// class looks up only its own views.
		super.initView();
		ll_login_code = (LinearLayout) findViewById(R.id.ll_login_code);
		ll_login_pwd = (LinearLayout) findViewById(R.id.ll_login_pwd);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		tv_login_find_pwd = (TextView) findViewById(R.id.tv_login_find_pwd);
		tv_login_ok = (TextView) findViewById(R.id.tv_login_ok);
		tv_login_register = (TextView) findViewById(R.id.tv_login_register);
		tv_login_type = (TextView) findViewById(R.id.tv_login_type);
		iv_login_wx = (ImageView) findViewById(R.id.iv_login_wx);
	}

	@Override
	public LoginPresenter initPresenter() {
		return new LoginPresenter();
	}

	@Override
	public void initData() {
		// Runs before any click, so the visible block matches the starting value of false, which
		// is password mode.
		setLoginType();
		et_login_pwd.setOnEditorActionListener(this);
		et_login_code.setOnEditorActionListener(this);
		tv_login_ok.setOnClickListener(this);
		tv_login_register.setOnClickListener(this);
		tv_login_find_pwd.setOnClickListener(this);
		tv_login_type.setOnClickListener(this);
		iv_login_wx.setOnClickListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the password and code fields react, and only to the IME Go action. Returning true
		// consumes that action; false leaves other actions to the system.
		if (v.getId() == R.id.et_login_pwd || v.getId() == R.id.et_login_code) {
			if (actionId == EditorInfo.IME_ACTION_GO) {
				onClick(tv_login_ok);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// The super call comes before the fast-click guard, so the base class receives every click
		// even when the switch below is skipped.
		super.onClick(v);
		// A click that FastClickUtil flags as a rapid repeat returns here before any action.
		if (FastClickUtil.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_login_ok:
			if (isLoginCode) {
				// Code mode leaves validation to the base class; the login request itself is made
				// in confirmVerifyCodeSuccess.
				confirmVerifyCode();
			} else {
				confirmVerifyPwd();
			}
			break;
		case R.id.tv_login_register:
			// All three RegisterActivity launches use request code 1, so onActivityResult treats
			// their results the same way.
			startActivityForResult(new Intent(mActivity, RegisterActivity.class)
					.putExtra("type", 1), 1);// 注册1，找回密码2，绑定手机号3
			break;
		case R.id.tv_login_find_pwd:
			startActivityForResult(new Intent(mActivity, RegisterActivity.class)
					.putExtra("type", 2), 1);// 注册1，找回密码2，绑定手机号3
			break;
		case R.id.tv_login_type:
			isLoginCode = !isLoginCode;
			setLoginType();
			break;
		case R.id.iv_login_wx:
			// This activity is the PlatformActionListener, so the outcome arrives in onCancel,
			// onError or onComplete.
			ShareSdkUtils.thirdLogin(3, this);
			break;
		}
	}

	private void setLoginType() {
		ll_login_pwd.setVisibility(isLoginCode ? View.GONE : View.VISIBLE);
		ll_login_code.setVisibility(isLoginCode ? View.VISIBLE : View.GONE);
		tv_login_type.setText(isLoginCode ? "密码登录" : "短信登录");
	}

	/**
	 * The checks run in order: empty phone, then phone format, then empty password. The first
	 * failure shows a toast and stops. If the presenter is null, nothing happens.
	 */
	private void confirmVerifyPwd() {
		if (AtyUtils.isTextEmpty(et_login_phone)) {
			AtyUtils.showShort(mActivity, "请输入手机号", false);
		} else if (!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))) {
			AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
		} else if (AtyUtils.isTextEmpty(et_login_pwd)) {
			AtyUtils.showShort(mActivity, "请输入密码", false);
		} else if (mPresenter != null) {
			mPresenter.loginPwd(AtyUtils.getText(et_login_phone), AtyUtils.getText(et_login_pwd));
		}
	}
	
	@Override
	protected int initVerifyCodeType() {
		// Login reports verify-code type 0, separate from the 1 to 3 that RegisterActivity passes
		// for its flows.
		return 0;
	}
	
	@Override
	protected void confirmVerifyCodeSuccess() {
		if (mPresenter != null) {
			mPresenter.loginCode(AtyUtils.getText(et_login_phone), AtyUtils.getText(et_login_code));
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only ACTION_USER_INFOR is handled. Any other action is dropped and the loading state is left as
		// it is.
		if (action == Platform.ACTION_USER_INFOR) {
			// The toast and the loading dismissal touch the UI, so they are posted to the main
			// thread from the SDK callback.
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
	public void onError(final Platform platform, int action, final Throwable throwable) {
		if (action == Platform.ACTION_USER_INFOR) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					// Even on error, login still goes ahead if the platform's db already holds a
					// non-empty user id; otherwise an authorization-failed toast is shown.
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
		// The res map is not used. toThirdLogin reads the account details from the platform's db
		// instead.
		if (action == Platform.ACTION_USER_INFOR) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					AtyUtils.showShort(mActivity, "授权成功，正在登录...", false);
					toThirdLogin(platform);
				}
			});
		}
	}

	/**
	 * Maps the platform name to a type code: QQ is 1, Wechat is 2 and SinaWeibo is 3. Any other
	 * platform sends no request.
	 */
	private void toThirdLogin(Platform platform) {
		if (platform != null) {
			PlatformDb platDB = platform.getDb();
			String openId = platDB.getUserId(); // 获取用户账号
			String nickName = platDB.getUserName(); // 昵称
			String avatar = platDB.getUserIcon(); // 头像
			String gender = platDB.getUserGender(); // 性别
			AtyUtils.i("第三方登录", openId);
			if (mPresenter != null) {
				if (TextUtils.equals(QQ.NAME, platform.getName())) {
					mPresenter.thirdLogin(1, openId, nickName, avatar, gender);
				} else if (TextUtils.equals(Wechat.NAME, platform.getName())) {
					mPresenter.thirdLogin(2, openId, nickName, avatar, gender);
				} else if (TextUtils.equals(SinaWeibo.NAME, platform.getName())) {
					mPresenter.thirdLogin(3, openId, nickName, avatar, gender);
				}
			}
		}
	}

	@Override
	public void thirdLoginSuccess(int thirdType, String openId, UserInfo user) {
		// Only types 1 and 2 set a preference flag; type 3 sets none.
		switch (thirdType) {
		case 1:
			SpUtils.putData(mActivity, "is_login_qq", true);
			break;
		case 2:
			SpUtils.putData(mActivity, "is_login_wx", true);
			break;
		}
		// A null user means the third-party account has no phone yet. RegisterActivity is opened
		// in type 3 with third_type and open_id so it can bind one, and its result then logs in
		// through onActivityResult.
		if (user == null) {
			AtyUtils.showShort(mActivity, "请先绑定手机号", false);
			startActivityForResult(new Intent(mActivity, RegisterActivity.class)
					.putExtra("type", 3)
					.putExtra("third_type", thirdType)
					.putExtra("open_id", openId), 1);// 注册1，找回密码2，绑定手机号3
		} else {
			loginSuccess(user);
		}
	}

	@Override
	public void loginSuccess(UserInfo user) {
		// A null user does nothing: no toast is shown and the login screen stays.
		if (user != null) {
			// 保存用户信息
			user.saveUserInfo(mActivity);
			AtyUtils.showShort(mActivity, "登录成功", false);
			SpUtils.putData(mActivity, "is_login", true);
			startActivity(new Intent(mActivity, MainActivity.class));
			// Finishing after starting MainActivity removes the login screen, so Back does not
			// return to it.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// The result must be RESULT_OK and carry data. Filling both fields and calling
			// confirmVerifyPwd logs in with no further tap. This happens even in code mode, where
			// the password block is hidden.
			if (resultCode == RESULT_OK && data != null) {
				et_login_phone.setText(data.getStringExtra("phone"));
				et_login_pwd.setText(data.getStringExtra("pwd"));
				confirmVerifyPwd();
			}
			break;
		}
	}
}
