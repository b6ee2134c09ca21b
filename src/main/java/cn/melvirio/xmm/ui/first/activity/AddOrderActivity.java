/*
 * Shows an order confirmation screen for one course, collects a buyer name and mobile number, and
 * hands them with the chosen payment type to AddOrderPresenter. initIntent stores the course id,
 * image, name and both prices from the intent, and initData later displays them, so the extras
 * must be read before the data step runs. The pay button validates the form. It then asks the
 * PayTypeView for a payment type and password before the presenter call is made. The payment
 * callbacks take over from there: paySuccess opens the success screen and marks the result as OK,
 * and payFinish closes this screen.
 */
package cn.melvirio.xmm.ui.first.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BasePayActivity;
import cn.melvirio.xmm.presenter.AddOrderPresenter;
import cn.melvirio.xmm.ui.WebViewActivity;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.widget.PayTypeView;

/**
 * 确认订单
 */
public class AddOrderActivity extends BasePayActivity {

    private EditText et_name, et_phone;
    private ImageView iv_course_image;
    private TextView tv_course_name, tv_course_price,
            tv_course_old_price, tv_order_price, tv_course_pay, tv_pay_agreement;
    private PayTypeView mPayTypeView;

    private String courseId, courseImage, courseName;
    private double coursePrice, courseOldPrice;

    @Override
    public void initIntent(Intent intent) {
        courseId = intent.getStringExtra("courseId");
        courseImage = intent.getStringExtra("courseImage");
        courseName = intent.getStringExtra("courseName");
        // Missing price extras default to 0, which the screen then shows as a zero amount rather
        // than failing.
        coursePrice = intent.getDoubleExtra("coursePrice", 0);
        courseOldPrice = intent.getDoubleExtra("courseOldPrice", 0);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setBackImage(R.drawable.back_black)
                .setTitle("确认订单")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_order);
    }

    @Override
    public void initView() {
        super.initView();
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        iv_course_image = (ImageView) findViewById(R.id.iv_course_image);
        tv_course_name = (TextView) findViewById(R.id.tv_course_name);
        tv_course_price = (TextView) findViewById(R.id.tv_course_price);
        tv_course_old_price = (TextView) findViewById(R.id.tv_course_old_price);
        // OR-ing the strike-through flag into the existing paint flags crosses out the original
        // price without clearing any other flags.
        tv_course_old_price.setPaintFlags(tv_course_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mPayTypeView = (PayTypeView) findViewById(R.id.mPayTypeView);
        // Preselects payment type 0 so a type is already chosen before the user taps anything.
        mPayTypeView.setPayType(0);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_course_pay = (TextView) findViewById(R.id.tv_course_pay);
        tv_course_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick returning true means this tap came too soon after the previous one,
                // so repeated taps cannot submit the order twice.
                if (!FastClickUtil.isFastClick()) {
                    addOrder();
                }
            }
        });
        tv_pay_agreement = (TextView) findViewById(R.id.tv_pay_agreement);
        tv_pay_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 3));
                }
            }
        });
    }

    @Override
    public void initData() {
        // Concatenating with an empty string always hands the loader a String object, even when
        // the image extra was absent.
        AfApplication.imageLoader.loadImage("" + courseImage, iv_course_image);
        tv_course_name.setText(courseName);
        tv_course_price.setText("¥ " + AtyUtils.get2Point(coursePrice));
        tv_course_old_price.setText("¥ " + AtyUtils.get2Point(courseOldPrice));
        // The payable line is built as one styled text: a plain label followed by the course price
        // tinted with the theme colour.
        tv_order_price.setText(SpannableStringUtils.getBuilder("应付：")
                .append("¥ " + AtyUtils.get2Point(coursePrice))
                .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme)).create());
    }

    @Override
    protected void setBalance() {
        // Pushes the inherited balance into the payment selector so it can offer or check the
        // balance option.
        mPayTypeView.setBalance(balance);
    }

    /**
     * Checks run in order: name not empty, phone not empty, phone accepted by isMobile. The first
     * failure shows a short toast, using the field hint or a fixed message, and returns before any
     * payment step.
     */
    private void addOrder() {
        if (AtyUtils.isTextEmpty(et_name)) {
            AtyUtils.showShort(mActivity, et_name.getHint(), false);
            return;
        }
        final String phone = AtyUtils.getText(et_phone);
        if (TextUtils.isEmpty(phone)) {
            AtyUtils.showShort(mActivity, et_phone.getHint(), false);
            return;
        }
        if (!AtyUtils.isMobile(phone)) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
            return;
        }
        // The order is only sent from inside this callback, after the selector supplies a type and
        // password. The phone is captured as a final local, while the name is read again at
        // callback time.
        mPayTypeView.getPayType(coursePrice, new PayTypeView.OnPayTypeListener() {
            @Override
            public void onPayType(int payType, String paypwd) {
                ((AddOrderPresenter) mPresenter).addOrder(courseId,
                        AtyUtils.getText(et_name), phone, payType, paypwd);
            }
        });
    }

    @Override
    protected void paySuccess() {
        // With no order bean the success screen is skipped, but RESULT_OK is still set for the
        // caller.
        if (orderBean != null) {
            startActivity(new Intent(mActivity, AddOrderSuccessActivity.class)
                    .putExtra("orderId", orderBean.orderId));
        }
        setResult(Activity.RESULT_OK, new Intent());
    }

    @Override
    protected void payFailed() {

    }

    @Override
    protected void payFinish() {
        // Closes this screen once the payment flow ends, whatever the outcome.
        finish();
    }

}
