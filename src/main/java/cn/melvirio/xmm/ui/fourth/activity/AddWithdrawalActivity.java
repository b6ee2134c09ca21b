/*
 * Withdrawal form. It takes the withdrawal type, school id and bank number from the launching
 * intent and asks the presenter for the balance and the minimum amount. It then checks the entered
 * amount, and for type 1 also a name and phone, before asking for the pay password and submitting.
 * On success it posts UserEvent(3), returns RESULT_OK and closes. balance and moneyMin are filled
 * only by the presenter callbacks and are both read by the checks in addWithdrawal.
 */
package cn.melvirio.xmm.ui.fourth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.Edit2PointTextWatcher;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.dialog.InputPayPwdDialog;
import cn.melvirio.xmm.event.UserEvent;
import cn.melvirio.xmm.presenter.AddWithdrawalPresenter;
import cn.melvirio.xmm.ui.WebViewActivity;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.AddWithdrawalView;

import zm.bus.event.BusProvider;

public class AddWithdrawalActivity extends BaseActivity<AddWithdrawalPresenter> implements AddWithdrawalView, View.OnClickListener {

    /**
     * 提现类型（0-不可以提现、1-地方、2-合伙人）
     */
    private int withdrawalType;
    /**
     * 地方id
     */
    private String schoolId;
    /**
     * Not read on this screen; it is only passed through to the presenter's addWithdrawal.
     */
    private String banknum;
    /**
     * 可提现金额
     */
    private double balance;
    /**
     * 最小提现金额
     */
    private double moneyMin;

    private EditText et_money, et_withdrawal_name, et_withdrawal_phone;
    private TextView tv_money, tv_withdrawal_record, tv_withdrawal, tv_withdrawal_type,
            tv_withdrawal_account, tv_withdrawal_tip, tv_add_withdrawal;
    private LinearLayout ll_withdrawal_user, ll_withdrawal_school;

    @Override
    public void initIntent(Intent intent) {
        // A missing "type" extra reads as 0, which means no withdrawal allowed, and finishes the
        // screen.
        withdrawalType = intent.getIntExtra("type", 0);
        schoolId = intent.getStringExtra("schoolId");
        banknum = intent.getStringExtra("banknum");
        if (withdrawalType == 0) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setBackImage(R.drawable.back_black)
                .setTitle("立即提现")
                .setMenuImage(R.drawable.ic_question)
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {

                    @Override
                    public void onClickMenu(View v) {
                        // The help menu opens WebViewActivity with type 4.
                        startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 4));
                    }
                })
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_withdrawal);
    }

    @Override
    public void initView() {
        super.initView();
        et_money = (EditText) findViewById(R.id.et_money);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_withdrawal_record = (TextView) findViewById(R.id.tv_withdrawal_record);
        tv_withdrawal = (TextView) findViewById(R.id.tv_withdrawal);
        tv_withdrawal_type = (TextView) findViewById(R.id.tv_withdrawal_type);
        tv_withdrawal_account = (TextView) findViewById(R.id.tv_withdrawal_account);
        tv_withdrawal_tip = (TextView) findViewById(R.id.tv_withdrawal_tip);
        tv_add_withdrawal = (TextView) findViewById(R.id.tv_add_withdrawal);
        et_withdrawal_name = (EditText) findViewById(R.id.et_withdrawal_name);
        et_withdrawal_phone = (EditText) findViewById(R.id.et_withdrawal_phone);
        ll_withdrawal_user = (LinearLayout) findViewById(R.id.ll_withdrawal_user);
        ll_withdrawal_school = (LinearLayout) findViewById(R.id.ll_withdrawal_school);
        et_money.addTextChangedListener(new Edit2PointTextWatcher(et_money));
        // For types 1 and 2 the account row shows "微信账号" (WeChat account) with the nickname stored
        // under "user_nick_name", and the tip is hidden. Other types keep the layout's default
        // text.
        switch (withdrawalType) {
            case 1:
            case 2:
                tv_withdrawal_type.setText("微信账号");
                tv_withdrawal_account.setText((String) SpUtils.getData(mActivity, "user_nick_name", ""));
                tv_withdrawal_tip.setVisibility(View.INVISIBLE);
                break;
        }
        tv_withdrawal.setOnClickListener(this);
        tv_add_withdrawal.setOnClickListener(this);
        tv_withdrawal_record.setOnClickListener(this);
        // Type 1 removes the user block and keeps the school block, and type 2 does the reverse.
        // Any other type shows both.
        ll_withdrawal_user.setVisibility(withdrawalType == 1 ? View.GONE : View.VISIBLE);
        ll_withdrawal_school.setVisibility(withdrawalType == 2 ? View.GONE : View.VISIBLE);
    }

    @Override
    public AddWithdrawalPresenter initPresenter() {
        return new AddWithdrawalPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // The two requests are independent and answer through setUserBalance and
        // setWithdrawalMoney. Until they arrive, balance and moneyMin stay 0.
        mPresenter.getUserBalance(schoolId);
        mPresenter.getWithdrawalMoney();
    }

    @Override
    public void setUserBalance(double balance) {
        this.balance = balance;
        tv_money.setText("账户余额：¥ " + AtyUtils.get2Point(balance));
    }

    @Override
    public void setWithdrawalMoney(double money) {
        // The hint is also the error text shown when the amount is below this minimum.
        moneyMin = money;
        et_money.setHint("满" + AtyUtils.get2Point(moneyMin) + "元可提现");
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_withdrawal_record:// 提现记录
                startActivity(new Intent(mActivity, WithdrawalRecordListActivity.class)
                        .putExtra("schoolId", withdrawalType == 1 ? schoolId : ""));
                break;
            case R.id.tv_withdrawal:// 全部提现
                // Fills in the whole balance and moves the cursor to the end of the text.
                et_money.setText(AtyUtils.get2Point(balance));
                et_money.setSelection(et_money.getText().length());
                break;
            case R.id.tv_add_withdrawal:// 立即提现
                addWithdrawal();
                break;
        }
    }

    // 立即提现
    private void addWithdrawal() {
        // The checks run in order and the first failure stops with a toast: empty, then not
        // positive, then below the minimum, then above the balance. For example, with balance 50
        // and minimum 10, an input of 8 passes the positive check and fails the minimum check, so
        // the hint is shown. An input of 60 fails with "余额不足" (insufficient balance).
        if (AtyUtils.isTextEmpty(et_money)) {
            AtyUtils.showShort(mActivity, "请输入提现金额", false);
            return;
        }
        final double money = Double.parseDouble(AtyUtils.getText(et_money));
        if (money <= 0) {
            AtyUtils.showShort(mActivity, "提现金额无效", false);
            return;
        }
        // Before setWithdrawalMoney arrives, moneyMin is 0, so only the positive check limits the
        // amount.
        if (money < moneyMin) {
            AtyUtils.showShort(mActivity, et_money.getHint(), false);
            return;
        }
        if (money > balance) {
            AtyUtils.showShort(mActivity, "余额不足", false);
            return;
        }
        // Only type 1 requires a name and a phone number that AtyUtils.isMobile accepts.
        if (withdrawalType == 1) {
            if (AtyUtils.isTextEmpty(et_withdrawal_name)) {
                AtyUtils.showShort(mActivity, "请输入姓名", false);
                return;
            }
            if (AtyUtils.isTextEmpty(et_withdrawal_phone)) {
                AtyUtils.showShort(mActivity, "请输入手机号", false);
                return;
            }
            if (!AtyUtils.isMobile(AtyUtils.getText(et_withdrawal_phone))) {
                AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
                return;
            }
        }
        // If no pay password is stored under "user_pay_pwd", the user is offered SetPayPwdActivity
        // and this attempt ends. The user must tap withdraw again afterwards.
        String PayPwd = (String) SpUtils.getData(mActivity, "user_pay_pwd", "");
        if (TextUtils.isEmpty(PayPwd)) {
            new DefaultHintDialog(mActivity).showHintDialog2("还没有设置支付密码，立即设置？", new ConfirmHintDialogListener() {

                @Override
                public void clickConfirmButton() {
                    mActivity.startActivity(new Intent(mActivity, SetPayPwdActivity.class));
                }
            });
            return;
        }
        // The dialog's callback gets the typed password in obj[0]. It then submits the type,
        // amount, bank number, school id, name and phone to the presenter.
        new InputPayPwdDialog(mActivity, new OnCallbackListener() {

            @Override
            public void onCallback(int type, Object... obj) {
                String pwd = (String) obj[0];
                mPresenter.addWithdrawal(withdrawalType, money, banknum, schoolId,
                        AtyUtils.getText(et_withdrawal_name), AtyUtils.getText(et_withdrawal_phone));
            }
        }).showInputPayPwdDialog();
    }

    @Override
    public void addWithdrawalSuccess() {
        // Sets RESULT_OK with an empty intent so a caller that launched this screen for a result
        // can react, then closes.
        BusProvider.getInstance().post(new UserEvent(3));
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
