/*
 * Second step of the reset, run as two stacked instances: type 1 asks for the new password and,
 * once the grid is finished, starts another instance with type 2 carrying that password and the
 * verification code. Type 2 asks for confirmation, compares both entries, and on a match calls the
 * presenter's updatePayPwd with the password and code. Success marks the password as set in
 * preferences and returns RESULT_OK with "pwd". Each instance forwards an OK result from the one
 * it started, so the result travels back through the type 1 instance to UpdatePayPwdActivity1.
 */
package cn.melvirio.xmm.ui.fourth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.widget.gridpassword.GridPasswordView;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.presenter.UpdatePwdPresenter;
import cn.melvirio.xmm.view.UpdatePwdView;

public class UpdatePayPwdActivity2 extends BaseActivity<UpdatePwdPresenter> implements UpdatePwdView, GridPasswordView.OnPasswordChangedListener {

    private GridPasswordView mGridPasswordView;
    private TextView tv_update_pay_pwd_type;
    private String pwd;
    private String code;
    private int type;

    @Override
    public void initIntent(Intent intent) {
        // Type is 0 when the extra is missing; finish only schedules closing, so the remaining
        // setup still runs with the label left at its layout text.
        type = intent.getIntExtra("type", 0);
        code = intent.getStringExtra("code");
        if (type == 0) {
            finish();
        }
        if (type == 2) {
            // Only the confirming instance receives the first entry, which onInputFinish compares
            // against.
            pwd = intent.getStringExtra("pwd");
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black).setTitle("重置密码").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_update_pay_pwd2);
    }

    @Override
    public void initView() {
        super.initView();
        tv_update_pay_pwd_type = (TextView) findViewById(R.id.tv_update_pay_pwd_type);
        mGridPasswordView = (GridPasswordView) findViewById(R.id.mGridPasswordView);
        if (type == 1) {
            tv_update_pay_pwd_type.setText("设置支付密码");
        } else if (type == 2) {
            tv_update_pay_pwd_type.setText("确认支付密码");
        }
        mGridPasswordView.setOnPasswordChangedListener(this);
    }

    @Override
    public void initData() {
        mGridPasswordView.setForceInputViewGetFocus();
    }

    @Override
    public void onTextChanged(String psw) {

    }

    @Override
    public void onInputFinish(String psw) {
        if (type == 1) {
            // The type 1 entry is not checked here; it is handed to a fresh type 2 instance
            // together with the verification code under request code 1.
            startActivityForResult(new Intent(mActivity, UpdatePayPwdActivity2.class).putExtra("type", 2).putExtra("pwd", psw).putExtra("code", code), 1);
        } else if (type == 2) {
            // TextUtils.equals also handles a null pwd; on mismatch the grid is cleared for
            // another try while the first entry stays in pwd.
            if (!TextUtils.equals(pwd, psw)) {
                AtyUtils.showShort(mActivity, "两次输入的密码不一致", false);
                mGridPasswordView.clearPassword();
            } else {
                mPresenter.updatePayPwd(psw, code);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK from the confirming instance is passed up unchanged, so both instances close and
        // the caller gets the "pwd" extra.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public UpdatePwdPresenter initPresenter() {
        return new UpdatePwdPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void updatePwdSuccess(String pwd) {
        // 本机只记已设置, 不存密码或它的摘要
        SpUtils.putData(mActivity, "user_pay_pwd", "1");
        setResult(Activity.RESULT_OK, new Intent().putExtra("pwd", pwd));
        finish();
    }

}
