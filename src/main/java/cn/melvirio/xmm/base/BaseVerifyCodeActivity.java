/*
 * Requests a verification code for the entered phone number and checks the form before a subclass
 * continues. A tap on the code button validates the number, starts a 60-second countdown on the
 * button and asks the presenter for a code of the subclass's type; the reply is stored in code.
 * confirmVerifyCode then requires a received code, the same number the code was requested for and
 * a non-empty code field before calling confirmVerifyCodeSuccess.
 */
package cn.melvirio.xmm.base;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.bean.VerifyCode;
import cn.melvirio.xmm.presenter.VerifyCodePresenter;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.VerifyCodeView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取验证码
 */
public abstract class BaseVerifyCodeActivity<P extends VerifyCodePresenter> extends BaseActivity<P> implements VerifyCodeView, View.OnClickListener {

    protected EditText et_login_phone;
    protected EditText et_login_code;
    protected TextView tv_login_code;
    /**
     * phone is the number the last code was requested for. code is set from the presenter reply
     * and marks that a request went through.
     */
    protected String phone, code;
    /**
     * Seconds left in the countdown; only read and changed on the UI thread through textView.post.
     */
    protected int time;
    private Timer timer;

    @Override
    public void initView() {
        super.initView();
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_code = (EditText) findViewById(R.id.et_login_code);
        tv_login_code = (TextView) findViewById(R.id.tv_login_code);
        tv_login_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login_code) {
            // Rapid repeat taps are dropped, so one tap sends one request.
            if (!FastClickUtil.isFastClick()) {
                getVerifyCode();
            }
        }
    }

    @Override
    public void onAttachView() {
        if (mPresenter != null) {
            mPresenter.onAttach(this);
        }
    }

    /**
     * 获取验证码类型
     */
    protected abstract int initVerifyCodeType();

    /**
     * 获取验证码
     */
    protected void getVerifyCode() {
        if (AtyUtils.isTextEmpty(et_login_phone)) {
            AtyUtils.showShort(mActivity, "请输入手机号", false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else {
            phone = AtyUtils.getText(et_login_phone);
            // The countdown starts before the request is sent and does not depend on its result.
            countDown(tv_login_code);
            if (mPresenter != null) {
                mPresenter.getVerifyCode(initVerifyCodeType(), phone);
            }
        }
    }

    /**
     * 倒计时
     */
    protected void countDown(TextView textView) {
        String getMsgCode = "获取验证码";
        String msgCode = textView.getText().toString().trim();
        // The timer starts only while the button shows its idle label. During a countdown the
        // label reads "Ns后重发", so a second call does not create another timer.
        if (getMsgCode.equals(msgCode)) {
            time = 60;
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread; post moves the view changes
                    // to the UI thread.
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (time <= 0) {
                                textView.setEnabled(true);
                                textView.setText(getMsgCode);
                                textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
                                timer.cancel();
                            } else {
                                textView.setEnabled(false);
                                // The value is shown, then decremented. The first tick, one second
                                // after the tap, shows 60s and the sixtieth shows 1s. The
                                // sixty-first finds time at 0, restores the label and cancels the
                                // timer.
                                textView.setText(Integer.toString(time--) + "s后重发");
                                textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextHint));
                            }
                        }
                    });
                }
            };
            // First run after 1000 ms, then every 1000 ms.
            timer.schedule(task, 1000, 1000);
        }
    }

    /**
     * 离开页面时停掉倒计时
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Stops further ticks so nothing more is posted to the views of a destroyed screen.
            timer.cancel();
        }
    }

    /**
     * 应答只表示验证码已发出, 验证码由服务端随后续请求一起核对
     */
    @Override
    public void setVerifyCode(VerifyCode data) {
        if (data != null) {
            // A null reply keeps any code from an earlier request.
            code = data.code;
        }
    }

    /**
     * 确认验证码的下一步操作
     */
    protected abstract void confirmVerifyCodeSuccess();

    /**
     * 确认验证码
     */
    protected void confirmVerifyCode() {
        // The order of the checks decides which message shows: a missing code first, then the
        // phone field, then a changed number, then an empty code field. The typed code is only
        // checked here for being present.
        if (TextUtils.isEmpty(code)) {
            AtyUtils.showShort(mActivity, "请先获取验证码", false);
        } else if (AtyUtils.isTextEmpty(et_login_phone)) {
            AtyUtils.showShort(mActivity, "请输入手机号", false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else if (!TextUtils.equals(phone, AtyUtils.getText(et_login_phone))) {
            // If the number is edited after a request, the stored code belongs to the old number,
            // so a new request is needed.
            AtyUtils.showShort(mActivity, "更换手机号需重新获取验证码", false);
        } else if (AtyUtils.isTextEmpty(et_login_code)) {
            AtyUtils.showShort(mActivity, "请输入验证码", false);
        } else {
            confirmVerifyCodeSuccess();
        }
    }
}
