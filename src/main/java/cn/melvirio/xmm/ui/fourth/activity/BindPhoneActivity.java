/*
 * Binds a phone number on top of BaseVerifyCodeActivity, which supplies the phone and code fields
 * and confirmVerifyCode. Tapping OK runs confirmVerifyCode, and its success hook
 * confirmVerifyCodeSuccess requires a password before the presenter's bindPhone gets the phone,
 * password and code. When bindPhoneSuccess fires, the phone and password go back to the caller as
 * RESULT_OK extras and the screen closes.
 */
package cn.melvirio.xmm.ui.fourth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseVerifyCodeActivity;
import cn.melvirio.xmm.presenter.BindPhonePresenter;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.BindPhoneView;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends BaseVerifyCodeActivity<BindPhonePresenter> implements BindPhoneView {

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setBackImage(R.drawable.back_black)
				.setTitle("绑定手机号")
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_bind_phone);
	}

	private EditText et_login_pwd;
	private TextView tv_login_ok;

	@Override
	public void initView() {
		super.initView();
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		tv_login_ok = (TextView) findViewById(R.id.tv_login_ok);

		tv_login_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FastClickUtil.isFastClick()) {
					return;
				}
				confirmVerifyCode();
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public BindPhonePresenter initPresenter() {
		return new BindPhonePresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	protected int initVerifyCodeType() {
		// The base class reads this value as the verify-code type for this screen.
		return 3;
	}

	@Override
	protected void confirmVerifyCodeSuccess() {
		// An empty password shows the field's own hint as the toast and sends nothing.
		if (AtyUtils.isTextEmpty(et_login_pwd)) {
			AtyUtils.showShort(mActivity, et_login_pwd.getHint(), false);
		} else {
			// et_login_phone and et_login_code are inherited from the base activity and are read
			// together with the password here.
			mPresenter.bindPhone(AtyUtils.getText(et_login_phone), AtyUtils.getText(et_login_pwd), AtyUtils.getText(et_login_code));
		}
	}

	@Override
	public void bindPhoneSuccess(String phone, String pwd) {
		// The caller reads "phone" and "pwd" from the result intent and can use them, for example,
		// to fill in a login form.
		setResult(RESULT_OK, new Intent().putExtra("phone", phone).putExtra("pwd", pwd));
		finish();
	}

}
