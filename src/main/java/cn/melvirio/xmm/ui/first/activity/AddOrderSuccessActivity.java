/*
 * Shows a payment-success screen with two actions: go back to the main screen or view the order.
 * The orderId extra decides where "see order" leads. When the id is present it opens order details
 * for that id, and otherwise it opens the user's course list. The click listeners are attached in
 * initData, after initView has bound both views.
 */
package cn.melvirio.xmm.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xmm.MainActivity;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.ui.fourth.activity.UserCourseListActivity;
import cn.melvirio.xmm.ui.third.activity.OrderDetailsActivity;
import cn.melvirio.xmm.utils.FastClickUtil;

public class AddOrderSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_return_main, tv_see_order;

    private String orderId;

    @Override
    public void initIntent(Intent intent) {
        orderId = intent.getStringExtra("orderId");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setBackImage(R.drawable.back_black)
                .setTitle("支付成功")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_order_success);
    }

    @Override
    public void initView() {
        super.initView();
        tv_return_main = (TextView) findViewById(R.id.tv_return_main);
        tv_see_order = (TextView) findViewById(R.id.tv_see_order);
    }

    @Override
    public void initData() {
        tv_return_main.setOnClickListener(this);
        tv_see_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps arriving too soon after the previous one are dropped before any navigation happens.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_return_main:
                // Opens the main screen with index 1. This branch does not finish the success
                // screen, unlike the order branch.
                startActivity(new Intent(mActivity, MainActivity.class)
                        .putExtra("index", 1));
                break;
            case R.id.tv_see_order:
                // A missing or empty order id falls back to the course list, because details
                // cannot be opened without an id.
                if (TextUtils.isEmpty(orderId)) {
                    startActivity(new Intent(mActivity, UserCourseListActivity.class));
                } else {
                    startActivity(new Intent(mActivity, OrderDetailsActivity.class)
                            .putExtra("id", orderId));
                }
                // Finishing after either target means pressing back from the order view does not
                // return to this success screen.
                finish();
                break;
        }
    }

}
