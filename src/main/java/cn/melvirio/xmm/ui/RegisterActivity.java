/*
 * Runs one of three flows chosen by the int extra "type": 1 registers a new account, 2 resets a
 * password, and 3 binds a phone to a third-party account identified by third_type and open_id.
 * initData relabels the password hints and the button for the chosen flow, and shows the
 * invite-code and agreement rows only for registration. The button starts the base class's
 * verify-code check. confirmVerifyCodeSuccess then validates the two passwords and calls the
 * matching RegisterPresenter method. Each success callback returns the phone and password with
 * RESULT_OK; for LoginActivity this triggers an automatic password login.
 */
package cn.melvirio.xmm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseVerifyCodeActivity;
import cn.melvirio.xmm.bean.UserInfo;
import cn.melvirio.xmm.presenter.RegisterPresenter;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.RegisterView;

public class RegisterActivity extends BaseVerifyCodeActivity<RegisterPresenter> implements RegisterView, TextView.OnEditorActionListener {

	private EditText et_login_pwd, et_login_pwd2;

	private TextView tv_login_ok;

	private LinearLayout ll_login_invite, ll_agreement;
	private EditText et_login_invite;
	
	private ImageView iv_agreement;
	private TextView tv_agreement;
	
	private int type;
	private int third_type;
	private String open_id;

	@Override
	public void initIntent(Intent intent) {
		// A missing type defaults to 1 (registration) and a missing third_type defaults to 1.
		// open_id stays null outside the bind flow.
		type = intent.getIntExtra("type", 1);
		third_type = intent.getIntExtra("third_type", 1);
		open_id = intent.getStringExtra("open_id");
	}
	
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setBackImage(R.drawable.back_black)
				.setLineHeight(0)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_register);
	}

	@Override
	public void initView() {
		super.initView();
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		et_login_pwd2 = (EditText) findViewById(R.id.et_login_pwd2);
		tv_login_ok = (TextView) findViewById(R.id.tv_login_ok);
		ll_login_invite = (LinearLayout) findViewById(R.id.ll_login_invite);
		et_login_invite = (EditText) findViewById(R.id.et_login_invite);
		ll_agreement = (LinearLayout) findViewById(R.id.ll_agreement);
		iv_agreement = (ImageView) findViewById(R.id.iv_agreement);
		// Tapping the tick image toggles isAgreed through onClick.
		iv_agreement.setOnClickListener(this);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		// Without a LinkMovementMethod, ClickableSpan regions are drawn but taps on them are not
		// delivered.
		tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());// 使其部分文字可点击
		// Builds three segments. The gray lead-in toggles agreement the same way as the tick
		// image. The two theme-colored titles open WebViewActivity with type 1 or type 2, which
		// that screen titles as the user agreement and the privacy policy.
		tv_agreement.setText(SpannableStringUtils.getBuilder("首次注册学满满账号，且已阅读并同意")
				.setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTextLighterGray))
				.setClickSpan(new ClickableSpan(){
					@Override
					public void onClick(View widget) {
						// Routes through the activity's onClick with iv_agreement, so the same
						// fast-click guard and toggle code apply.
						RegisterActivity.this.onClick(iv_agreement);
					}
					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setUnderlineText(false);// 去掉下划线
					}
				}).append("《用户注册协议》")
				.setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme))
				.setClickSpan(new ClickableSpan(){
					@Override
					public void onClick(View widget) {
						// Span taps do not pass through onClick, so each span applies the
						// fast-click guard itself.
						if (FastClickUtil.isFastClick()) {
							return;
						}
						startActivity(new Intent(mActivity, WebViewActivity.class)
								.putExtra("type", 1));
					}
					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setUnderlineText(false);// 去掉下划线
					}
				}).append("《隐私政策》")
				.setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme))
				.setClickSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						if (FastClickUtil.isFastClick()) {
							return;
						}
						startActivity(new Intent(mActivity, WebViewActivity.class)
								.putExtra("type", 2));
					}
					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setUnderlineText(false);// 去掉下划线
					}
				}).create());
	}

	@Override
	public RegisterPresenter initPresenter() {
		return new RegisterPresenter();
	}

	@Override
	public void initData() {
		// Only the second password field is wired for the IME Go action.
		et_login_pwd2.setOnEditorActionListener(this);
		tv_login_ok.setOnClickListener(this);

		// For a type outside 1 to 3, the hints and button text stay as the layout sets them.
		if (type == 1) {
			et_login_pwd.setHint("请设置密码");
			et_login_pwd2.setHint("请确认密码");
			tv_login_ok.setText("注册并登录");
		} else if (type == 2) {
			et_login_pwd.setHint("请设置新密码");
			et_login_pwd2.setHint("请确认新密码");
			tv_login_ok.setText("重置密码");
		} else if (type == 3) {
			et_login_pwd.setHint("请设置密码");
			et_login_pwd2.setHint("请确认密码");
			tv_login_ok.setText("绑定手机号");
		}
		// The invite code and the agreement matter only in registration, so both rows are hidden
		// for types 2 and 3.
		ll_login_invite.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		ll_agreement.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (v.getId() == R.id.et_login_pwd2) {
			if (actionId == EditorInfo.IME_ACTION_GO) {
				onClick(tv_login_ok);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (FastClickUtil.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_agreement1:
			startActivity(new Intent(mActivity, WebViewActivity.class)
					.putExtra("type", 1));
			break;
		case R.id.tv_agreement2:
			startActivity(new Intent(mActivity, WebViewActivity.class)
					.putExtra("type", 2));
			break;
		case R.id.tv_login_ok:
			confirmVerifyCode();
			break;
		case R.id.iv_agreement:
			// The image is updated in the same step as the flag, so the icon always shows the
			// current state.
			isAgreed = !isAgreed;
			iv_agreement.setImageResource(isAgreed ? R.drawable.ic_selected : R.drawable.ic_normal);
			break;
		}
	}
	
	/**
	 * Starts false, so registration is refused until the user ticks the agreement.
	 */
	private boolean isAgreed = false;

	@Override
	protected int initVerifyCodeType() {
		// The verify-code type equals the flow type, so the base class receives 1, 2 or 3.
		return type;
	}

	@Override
	protected void confirmVerifyCodeSuccess() {
		// The checks run in order: first field empty, second field empty, then mismatch. An empty
		// field shows its own hint as the toast, so the message follows the wording initData
		// chose.
		if (AtyUtils.isTextEmpty(et_login_pwd)) {
			AtyUtils.showShort(mActivity, et_login_pwd.getHint(), false);
		} else if (AtyUtils.isTextEmpty(et_login_pwd2)) {
			AtyUtils.showShort(mActivity, et_login_pwd2.getHint(), false);
		} else if (!AtyUtils.isSameText(et_login_pwd, et_login_pwd2)) {
			AtyUtils.showShort(mActivity, "两次输入的密码不一致", false);
		} else if (mPresenter != null) {
			if (type == 1) {
				// The agreement is checked only for registration, and only after the password
				// checks pass.
				if (isAgreed) {
					mPresenter.register(AtyUtils.getText(et_login_phone),
							AtyUtils.getText(et_login_pwd),
							AtyUtils.getText(et_login_code),
							AtyUtils.getText(et_login_invite));
				} else {
					AtyUtils.showShort(mActivity, "请阅读并同意《用户注册协议》《隐私政策》", false);
				}
			} else if (type == 2) {
				mPresenter.findPwd(AtyUtils.getText(et_login_phone),
						AtyUtils.getText(et_login_pwd),
						AtyUtils.getText(et_login_code));
			} else if (type == 3) {
				// Binding sends the third_type and open_id received in the launching intent.
				mPresenter.bindPhone(third_type, open_id,
						AtyUtils.getText(et_login_phone),
						AtyUtils.getText(et_login_pwd),
						AtyUtils.getText(et_login_code));
			}
		}
	}
	
	@Override
	public void registerSuccess(String phone, String pwd, UserInfo user) {
		// The user object is also put in the result, though LoginActivity reads only phone and
		// pwd.
		setResult(RESULT_OK, new Intent()
				.putExtra("phone", phone)
				.putExtra("pwd", pwd)
				.putExtra("user", user));
		finish();
	}

	@Override
	public void findPwdSuccess(String phone, String pwd) {
		setResult(RESULT_OK, new Intent()
				.putExtra("phone", phone)
				.putExtra("pwd", pwd));
		finish();
	}
	
	@Override
	public void bindPhoneSuccess(int third_type, String open_id, String phone, String pwd) {
		// Only phone and pwd go into the result; the third-party arguments are not put in.
		setResult(RESULT_OK, new Intent()
		.putExtra("phone", phone)
		.putExtra("pwd", pwd));
		finish();
	}
}
