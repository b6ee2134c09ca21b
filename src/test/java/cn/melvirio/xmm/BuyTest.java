package cn.melvirio.xmm;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.melvirio.aframework.widget.gridpassword.GridPasswordView;
import cn.melvirio.xmm.ui.first.activity.AddOrderActivity;
import cn.melvirio.xmm.ui.first.activity.AddOrderSuccessActivity;
import cn.melvirio.xmm.ui.first.activity.CourseDetailsActivity;
import cn.melvirio.xmm.ui.fourth.activity.UserCourseListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J19–J22: 买课 (余额, 支付宝, 微信), 每日签到
 */
public class BuyTest extends AppTest {

    /** 课程页点立即购买, 打开确认订单页, 等余额读到 */
    static AddOrderActivity orderPage(String courseId) {
        CourseDetailsActivity course = Robolectric.buildActivity(CourseDetailsActivity.class,
                new Intent().putExtra("id", courseId)).setup().get();
        TextView buy = course.findViewById(R.id.tv_course_buy);
        waitUntil(() -> "立即购买".equals(buy.getText().toString()));
        buy.performClick();
        AddOrderActivity order = Robolectric.buildActivity(AddOrderActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().get();
        waitUntil(() -> texts(order).toString().contains("可用余额"));
        return order;
    }

    static void fillAndPay(AddOrderActivity order) {
        ((EditText) order.findViewById(R.id.et_name)).setText("张小明");
        ((EditText) order.findViewById(R.id.et_phone)).setText("13800000001");
        order.findViewById(R.id.tv_course_pay).performClick();
    }

    static Intent next(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void buyCourseWithBalance() {
        loginToMain("13800000001");
        AddOrderActivity order = orderPage("3105");
        assertTrue(texts(order).toString(), texts(order).contains("余额支付\n可用余额500.00元"));
        fillAndPay(order);

        GridPasswordView grid = latestDialog().findViewById(R.id.mGridPasswordView);
        grid.setPassword("111111");
        waitToast("支付密码错误");
        assertEquals("", grid.getPassWord());
        grid.setPassword("123456");
        waitToast("支付成功");
        assertTrue(order.isFinishing());

        AddOrderSuccessActivity success = Robolectric.buildActivity(AddOrderSuccessActivity.class, next(order)).setup().get();
        success.findViewById(R.id.tv_return_main).performClick();
        Intent main = next(success);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("index", 0));
        success.findViewById(R.id.tv_see_order).performClick();
        assertEquals(UserCourseListActivity.class.getName(), next(success).getComponent().getClassName());
    }
}
