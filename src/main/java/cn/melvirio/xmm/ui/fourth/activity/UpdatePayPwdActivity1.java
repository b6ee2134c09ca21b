/*
 * First step of resetting the payment password: shows the stored phone number, requests a
 * verification code on entry, and lets the user request again behind a 60-second countdown on the
 * code button. The code typed into the grid is kept in inputCode, and "next" sends it to the
 * presenter's checkValidateCode. The presenter answers through setVerifyCode: a code of "-1" opens
 * UpdatePayPwdActivity2 with type 1 and the typed code, while any other value is stored in code.
 * When that second step returns RESULT_OK, the result is passed up and this activity finishes too.
 */
package cn.melvirio.xmm.ui.fourth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.widget.gridpassword.GridPasswordView;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.bean.VerifyCode;
import cn.melvirio.xmm.presenter.VerifyCodePresenter;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.VerifyCodeView;

import java.util.Timer;
import java.util.TimerTask;

public class UpdatePayPwdActivity1 extends BaseActivity<VerifyCodePresenter> implements VerifyCodeView, GridPasswordView.OnPasswordChangedListener, View.OnClickListener {

    private TextView tv_update_pay_pwd_phone;
    private GridPasswordView mGridPasswordView;
    private TextView tv_update_pay_pwd_code;
    private TextView tv_update_pay_pwd_next;
    /**
     * Seconds left in the countdown; only read and changed inside the runnable posted to the
     * button, so it is touched on the main thread.
     */
    private int time;
    /**
     * The Timer from the last countDown start; cancelled when the count reaches zero and again in
     * onDestroy.
     */
    private Timer timer;
    private String phone;
    private String code;
    private String inputCode;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black).setTitle("验证手机号").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_update_pay_pwd1);
    }

    @Override
    public VerifyCodePresenter initPresenter() {
        return new VerifyCodePresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initView() {
        super.initView();
        tv_update_pay_pwd_phone = (TextView) findViewById(R.id.tv_update_pay_pwd_phone);
        mGridPasswordView = (GridPasswordView) findViewById(R.id.mGridPasswordView);
        tv_update_pay_pwd_code = (TextView) findViewById(R.id.tv_update_pay_pwd_code);
        tv_update_pay_pwd_next = (TextView) findViewById(R.id.tv_update_pay_pwd_next);

        // Empty when no phone is stored; then the label shows the formatted empty value and no
        // code is ever requested.
        phone = (String) SpUtils.getData(mActivity, "user_phone", "");
        tv_update_pay_pwd_phone.setText(AtyUtils.formatMobile(phone));

        mGridPasswordView.setOnPasswordChangedListener(this);

        tv_update_pay_pwd_code.setOnClickListener(this);
        tv_update_pay_pwd_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.tv_update_pay_pwd_code:
                    // The countdown starts before the phone check, so the button is locked for 60
                    // s even when no request is sent.
                    countDown((TextView) v);
                    if (!TextUtils.isEmpty(phone)) {
                        mPresenter.getVerifyCode(4, phone);
                    }
                    break;
                case R.id.tv_update_pay_pwd_next:
                    // 验证码由服务端在重置支付密码时核对
                    if (TextUtils.isEmpty(inputCode)) {
                        AtyUtils.showShort(mActivity, "请输入验证码", false);
                    } else {
                        mPresenter.checkValidateCode(inputCode);
                    }
                    break;
            }
        }
    }

    @Override
    public void initData() {
        // 不经 onClick: 刚点进本页的那一下还在防连点的 500 ms 内, 会把自动发送吞掉
        countDown(tv_update_pay_pwd_code);
        if (!TextUtils.isEmpty(phone)) {
            mPresenter.getVerifyCode(4, phone);
        }
        mGridPasswordView.setForceInputViewGetFocus();
    }

    private void countDown(final TextView textView) {
        // A new timer starts only while the label reads exactly "获取验证码"; during a countdown the
        // text is "重新获取验证码(n)", so a second tap cannot start a second timer.
        if ("获取验证码".equals(textView.getText().toString().trim())) {
            time = 60;
            timer = new Timer();
            // First tick after 1000 ms, then every 1000 ms; TimerTask runs on a background thread,
            // so all view changes are posted to the TextView.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (time <= 0) {
                                textView.setEnabled(true);
                                textView.setText("获取验证码");
                                textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
                                // Restoring the label text is what lets the guard in countDown
                                // accept the next tap; cancel stops further ticks.
                                timer.cancel();
                            } else {
                                textView.setEnabled(false);
                                // Post-decrement shows the value before lowering it: ticks at 1 s
                                // through 60 s show 60 down to 1, and the tick at 61 s finds 0 and
                                // resets the button.
                                textView.setText("重新获取验证码(" + Integer.toString(time--) + ")");
                                textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighterGray));
                            }
                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    @Override
    public void setVerifyCode(VerifyCode verifyCode) {
        if (verifyCode != null) {
            // A code of "-1" moves to step two, carrying the text typed in the grid as the "code"
            // extra under request code 1.
            if (TextUtils.equals(verifyCode.code, "-1")) {
                startActivityForResult(new Intent(mActivity, UpdatePayPwdActivity2.class).putExtra("type", 1).putExtra("code", inputCode), 1);
            } else {
                code = verifyCode.code;
            }
        }
    }

    @Override
    public void onTextChanged(String psw) {
        inputCode = psw;
    }

    @Override
    public void onInputFinish(String psw) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开页面时停掉倒计时
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 (step two) returning OK closes this step, passing its data up; a cancel
        // leaves the user here to try again.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }
}
