/*
 * Lets the user pick one of three payment methods shown as radio buttons, and turns the pick into
 * a payType code: -1 none, 0 balance, 1 Alipay, 2 WeChat. Checking a button updates payType
 * through onCheckedChanged, and setPayType checks the matching button. getPayType(price, listener)
 * then validates the choice, asks for a pay password for balance payments, and hands the type and
 * password to the caller.
 */
package cn.melvirio.xmm.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.dialog.InputPayPwdDialog;
import cn.melvirio.xmm.ui.fourth.activity.SetPayPwdActivity;

public class PayTypeView extends FrameLayout implements CompoundButton.OnCheckedChangeListener{

    private RadioButton btn_pay_money;
    private RadioButton btn_pay_wx;
    private RadioButton btn_pay_ali;

    private Context context;

    /**
     * -1 means nothing chosen yet; getPayType(price, listener) stops with a toast while it is -1.
     */
    private int payType = -1;
    private double balance;
    private boolean isShowBalance = true;

    public PayTypeView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public PayTypeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PayTypeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        View.inflate(context, R.layout.layout_pay_type, this);
        btn_pay_money = (RadioButton) findViewById(R.id.btn_pay_money);
        btn_pay_wx = (RadioButton) findViewById(R.id.btn_pay_wx);
        btn_pay_ali = (RadioButton) findViewById(R.id.btn_pay_ali);

        btn_pay_money.setOnCheckedChangeListener(this);
        btn_pay_wx.setOnCheckedChangeListener(this);
        btn_pay_ali.setOnCheckedChangeListener(this);

        // Each label is a title line plus a lighter-colored subtitle; the balance label shows zero
        // until setBalance replaces it.
        btn_pay_money.setText(SpannableStringUtils.getBuilder("余额支付\n")
                .append("可用余额0.00元")
                .setForegroundColor(ContextCompat.getColor(context, R.color.colorTextLighterGray))
                .create());
        btn_pay_wx.setText(SpannableStringUtils.getBuilder("微信支付\n")
                .append("推荐微信用户使用")
                .setForegroundColor(ContextCompat.getColor(context, R.color.colorTextLighterGray))
                .create());
        btn_pay_ali.setText(SpannableStringUtils.getBuilder("支付宝支付\n")
                .append("推荐支付宝用户使用")
                .setForegroundColor(ContextCompat.getColor(context, R.color.colorTextLighterGray))
                .create());
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
        // Checking a button also fires onCheckedChanged, which writes the same code again. A value
        // outside 0 to 2 is stored but checks no button.
        switch (payType) {
            case 0:
                btn_pay_money.setChecked(true);
                break;
            case 1:
                btn_pay_ali.setChecked(true);
                break;
            case 2:
                btn_pay_wx.setChecked(true);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button matters; the event for a button being unchecked is
        // ignored, so payType follows the last checked one.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.btn_pay_money:
                    payType = 0;
                    break;
                case R.id.btn_pay_ali:
                    payType = 1;
                    break;
                case R.id.btn_pay_wx:
                    payType = 2;
                    break;
            }
        }
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
        // Rebuilds the whole balance label in the same style as init, with the amount formatted by
        // AtyUtils.get2Point; this balance is also what getPayType(price, listener) compares the
        // price with.
        btn_pay_money.setText(SpannableStringUtils.getBuilder("余额支付\n")
                .append("可用余额" + AtyUtils.get2Point(this.balance) + "元")
                .setForegroundColor(ContextCompat.getColor(context, R.color.colorTextLighterGray))
                .create());
    }

    public boolean isShowBalance() {
        return isShowBalance;
    }

    public void setShowBalance(boolean showBalance) {
        isShowBalance = showBalance;
        btn_pay_money.setVisibility(isShowBalance ? VISIBLE : GONE);
    }

    public void getPayType(final double price, final OnPayTypeListener listener) {
        // A null listener makes the call do nothing, not even the prompts.
        if (listener != null) {
            if (this.payType == -1) {
                AtyUtils.showShort(context, "请选择支付方式", false);
            } else if (this.payType == 0) {
                // The saved pay password is read from SpUtils under user_pay_pwd; if none is
                // saved, the user is offered the set-password screen and no payment proceeds.
                String PayPwd = (String) SpUtils.getData(context, "user_pay_pwd", "");
                if (TextUtils.isEmpty(PayPwd)) {
                    new DefaultHintDialog(context).showHintDialog2("还没有设置支付密码，立即设置？",
                            new ConfirmHintDialogListener() {

                                @Override
                                public void clickConfirmButton() {
                                    context.startActivity(new Intent(context,
                                            SetPayPwdActivity.class));
                                }
                            });
                    return;
                }
                // Checked only once a password exists: price 30 with balance 25.5 stops here with
                // a toast.
                if (price > this.balance) {
                    AtyUtils.showShort(context, "余额不足", false);
                    return;
                }
                InputPayPwdDialog dialog = new InputPayPwdDialog(context, new OnCallbackListener() {

                    @Override
                    public void onCallback(int type, Object... obj) {
                        // The dialog's first callback argument is taken as the entered password;
                        // payType is read at callback time, not when the dialog opened.
                        String paypwd = (String) obj[0];
                        listener.onPayType(payType, paypwd);
                    }
                });
                dialog.showInputPayPwdDialog();
            } else {
                // Alipay and WeChat need no password here, so an empty string is passed.
                listener.onPayType(payType, "");
            }
        }
    }

    public interface OnPayTypeListener {
        /**
         * type is the payType code; pwd is empty unless paying from balance.
         */
        void onPayType(int type, String pwd);
    }
}
