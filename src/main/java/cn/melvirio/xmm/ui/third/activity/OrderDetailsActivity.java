/*
 * Loads one order, using the id from the intent, and shows it in four sections: the order itself,
 * the purchased course summary, the school, and the course details. initData asks
 * OrderDetailsPresenter for the order, and the response is delivered to setOrderDetails through
 * OrderDetailsView. That method fills each section only when its part of the response is present.
 * The school part is kept so that tapping the distance opens a navigation dialog from the position
 * stored in MyApplication to the school.
 */
package cn.melvirio.xmm.ui.third.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.dialog.MapNavigationDialog;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.bean.CourseInfo;
import cn.melvirio.xmm.bean.CourseList;
import cn.melvirio.xmm.bean.OrderDetails;
import cn.melvirio.xmm.bean.OrderInfo;
import cn.melvirio.xmm.bean.SchoolList;
import cn.melvirio.xmm.presenter.OrderDetailsPresenter;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.OrderDetailsView;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity<OrderDetailsPresenter> implements OrderDetailsView {

    /**
     * The order id. If it is empty, the screen finishes.
     */
    private String id;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_black).setTitle("订单详情").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_order_details);
    }

    private TextView tv_user_name, tv_add_time, tv_order_price, tv_user_phone;
    private LinearLayout ll_course, ll_school;
    private TextView tv_course_name, tv_course_content, tv_course_price, tv_course_old_price, tv_course_sales;
    private ImageView iv_school_image;
    private TextView tv_school_name, tv_school_address, tv_school_distance;
    private TextView tv_course_msg1, tv_course_msg2, tv_course_msg3, tv_course_msg4, tv_course_msg5, tv_course_msg6, tv_course_msg7;
    private TextView tv_order_state, tv_order_num, tv_pay_time, tv_pay_type;

    @Override
    public void initView() {
        super.initView();
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_add_time = (TextView) findViewById(R.id.tv_add_time);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        ll_course = (LinearLayout) findViewById(R.id.ll_course);
        tv_course_name = (TextView) findViewById(R.id.tv_course_name);
        tv_course_content = (TextView) findViewById(R.id.tv_course_content);
        tv_course_price = (TextView) findViewById(R.id.tv_course_price);
        tv_course_old_price = (TextView) findViewById(R.id.tv_course_old_price);
        // ORing the strike-through flag into the existing paint flags crosses out the original
        // price without dropping any other flags already set on the view.
        tv_course_old_price.setPaintFlags(tv_course_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_course_sales = (TextView) findViewById(R.id.tv_course_sales);
        ll_school = (LinearLayout) findViewById(R.id.ll_school);
        iv_school_image = (ImageView) findViewById(R.id.iv_school_image);
        tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        tv_school_address = (TextView) findViewById(R.id.tv_school_address);
        tv_school_distance = (TextView) findViewById(R.id.tv_school_distance);
        tv_course_msg1 = (TextView) findViewById(R.id.tv_course_msg1);
        tv_course_msg2 = (TextView) findViewById(R.id.tv_course_msg2);
        tv_course_msg3 = (TextView) findViewById(R.id.tv_course_msg3);
        tv_course_msg4 = (TextView) findViewById(R.id.tv_course_msg4);
        tv_course_msg5 = (TextView) findViewById(R.id.tv_course_msg5);
        tv_course_msg6 = (TextView) findViewById(R.id.tv_course_msg6);
        tv_course_msg7 = (TextView) findViewById(R.id.tv_course_msg7);
        tv_order_state = (TextView) findViewById(R.id.tv_order_state);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);

        // The distance label also serves as the navigation button.
        tv_school_distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    navigationMap();
                }
            }
        });
    }

    @Override
    public OrderDetailsPresenter initPresenter() {
        return new OrderDetailsPresenter();
    }

    @Override
    public void onAttachView() {
        // Registers this activity as the presenter's view, which is the target of setOrderDetails.
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // The response is handed to setOrderDetails rather than returned here.
        mPresenter.getOrderDetails(id);
    }

    private OrderDetails dataBean;
    /**
     * Kept after display because navigationMap reads the school's coordinates and address from it.
     * It stays null until a response with school info arrives, and navigation does nothing while
     * it is null.
     */
    private SchoolList schoolInfo;

    @Override
    public void setOrderDetails(OrderDetails data) {
        dataBean = data;
        // A null response leaves every view as laid out. Each of the four sub-objects is checked
        // on its own, so a partial response fills only the sections it contains.
        if (dataBean != null) {
            OrderInfo orderInfo = dataBean.dingdaninfo;
            if (orderInfo != null) {
                tv_user_name.setText(orderInfo.realname);
                tv_add_time.setText(orderInfo.add_time);
                // The amount is formatted by AtyUtils.get2Point, with the yuan unit appended.
                tv_order_price.setText(AtyUtils.get2Point(orderInfo.amount) + "元");
                tv_user_phone.setText(orderInfo.telphone);
                tv_order_state.setText(orderInfo.getStateLabel());
                tv_order_num.setText(orderInfo.orderid);
                tv_pay_time.setText(orderInfo.pay_time);
                tv_pay_type.setText(orderInfo.getPayTypeLabel());
            }
            CourseList courseList = dataBean.dingdankechenginfo;
            if (courseList != null) {
                tv_course_name.setText(courseList.name);
                tv_course_content.setText(courseList.subname);
                // The platform price goes in the plain view and the original price in the
                // struck-through one.
                tv_course_price.setText("¥ " + AtyUtils.get2Point(courseList.pingtai_price));
                tv_course_old_price.setText("¥ " + AtyUtils.get2Point(courseList.yuanjia_price));
                // buycount followed by a "people paid" suffix.
                tv_course_sales.setText(courseList.buycount + "人付款");
            }
            schoolInfo = dataBean.schoolinfo;
            if (schoolInfo != null) {
                // Appending "" turns img into a String, so a null img becomes the text "null".
                AfApplication.imageLoader.loadImage(schoolInfo.img + "", iv_school_image);
                tv_school_name.setText(schoolInfo.name);
                tv_school_address.setText(schoolInfo.address);
                // The formatted juli is followed directly by julidanwei, with no space between
                // them.
                tv_school_distance.setText(AtyUtils.get2Point(schoolInfo.juli) + schoolInfo.julidanwei);
            }
            CourseInfo dataInfo = dataBean.kechenginfo;
            if (dataInfo != null) {
                tv_course_msg1.setText(dataInfo.name);
                // The platform price and the original price share one line.
                tv_course_msg2.setText("平台价：" + AtyUtils.get2Point(dataInfo.pingtai_price)
                        + "  原价：" + AtyUtils.get2Point(dataInfo.yuanjia_price));
                tv_course_msg3.setText("总共" + dataInfo.jieshu + "节课");
                tv_course_msg4.setText(dataInfo.shangke_time);
                tv_course_msg5.setText(dataInfo.shangke_shichang + "分钟");
                tv_course_msg6.setText(dataInfo.shiheduixiang);
                // Both course dates are rendered with the pattern yyyy/MM/dd and joined by a
                // hyphen to form a range.
                tv_course_msg7.setText(AtyUtils.getFormatData(dataInfo.kecheng_begindate, "yyyy/MM/dd") + "-"
                        + AtyUtils.getFormatData(dataInfo.kecheng_enddate, "yyyy/MM/dd"));
            }
        }
    }

    /**
     * Built on the first tap and reused for later taps.
     */
    private MapNavigationDialog dialogMap;

    private void navigationMap() {
        if (schoolInfo != null) {
            if (dialogMap == null) {
                dialogMap = new MapNavigationDialog(mActivity);
            }
            // Navigation needs both coordinates; if either is empty, no dialog is shown.
            // Double.parseDouble throws NumberFormatException on text that is not a number.
            if (!TextUtils.isEmpty(schoolInfo.lat) && !TextUtils.isEmpty(schoolInfo.lon)) {
                // The start point is the position and address kept in MyApplication, and the
                // destination is the school.
                dialogMap.showMapNavigationDialog(
                        MyApplication.latitude,
                        MyApplication.longitude,
                        MyApplication.address,
                        Double.parseDouble(schoolInfo.lat),
                        Double.parseDouble(schoolInfo.lon),
                        schoolInfo.address);
            }
        }
    }
}
