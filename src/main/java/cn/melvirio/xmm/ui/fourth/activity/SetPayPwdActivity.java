/*
 * Collects a new payment password in a grid input and submits it through the presenter.
 * onTextChanged keeps the latest grid text in pwd. The button click, throttled by FastClickUtil,
 * runs setPayPwd, which rejects an empty or non-six-character value before calling
 * mPresenter.setPayPwd. When the presenter reports success through setPayPwdSuccess, the activity
 * records in shared preferences that a password is set and returns RESULT_OK to its caller with
 * the password in the "pwd" extra.
 */
package cn.melvirio.xmm.ui.fourth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import cn.melvirio.xmm.presenter.SetPayPwdPresenter;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.SetPayPwdView;

public class SetPayPwdActivity extends BaseActivity<SetPayPwdPresenter> implements SetPayPwdView, GridPasswordView.OnPasswordChangedListener {

    private GridPasswordView mGridPasswordView;
    private TextView tv_set_pwd;
    /**
     * Latest grid text, replaced on every change; it stays null until the first change, which
     * setPayPwd treats as empty.
     */
    private String pwd;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_black).setTitle("设置支付密码").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_set_pay_pwd);
    }

    @Override
    public void initView() {
        super.initView();
        mGridPasswordView = (GridPasswordView) findViewById(R.id.mGridPasswordView);
        mGridPasswordView.setOnPasswordChangedListener(this);
        tv_set_pwd = (TextView) findViewById(R.id.tv_set_pwd);
        tv_set_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastClickUtil reports as too quick are dropped, so a double tap does
                // not submit twice.
                if (!FastClickUtil.isFastClick()) {
                    setPayPwd();
                }
            }
        });
    }

    @Override
    public void initData() {
        mGridPasswordView.setForceInputViewGetFocus();
    }

    @Override
    public void onTextChanged(String psw) {
        pwd = psw;
    }

    /**
     * Left empty on purpose: submission happens only from the button, so filling the grid alone
     * sends nothing.
     */
    @Override
    public void onInputFinish(String psw) {

    }

    @Override
    public SetPayPwdPresenter initPresenter() {
        return new SetPayPwdPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    private void setPayPwd() {
        // The empty check comes first, so length() is never called on a null pwd; e.g. "12345"
        // fails the second check, "123456" reaches the presenter.
        if (TextUtils.isEmpty(pwd)) {
            AtyUtils.showShort(mActivity, "请输入支付密码", false);
        } else if (pwd.length() != 6) {
            AtyUtils.showShort(mActivity, "请输入6位支付密码", false);
        } else {
            mPresenter.setPayPwd(pwd);
        }
    }

    @Override
    public void setPayPwdSuccess(String pwd) {
        // 本机只记已设置, 不存密码或它的摘要
        SpUtils.putData(mActivity, "user_pay_pwd", "1");
        // The caller receives the password in the "pwd" extra, while only the "1" flag is kept in
        // preferences.
        setResult(Activity.RESULT_OK, new Intent().putExtra("pwd", pwd));
        finish();
    }

}
