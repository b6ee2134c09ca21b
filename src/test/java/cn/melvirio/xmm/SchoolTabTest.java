package cn.melvirio.xmm;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import cn.melvirio.xmm.ui.second.activity.AddPartnerSuccessActivity;
import cn.melvirio.xmm.ui.third.activity.SchoolManageActivity;
import cn.melvirio.xmm.utils.FastClickUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * J27–J41: 学校页 (已审核的合伙人), 学校管理, 课程, 预约, 订单, 活动分享
 */
public class SchoolTabTest extends AppTest {

    /** 以已审核合伙人 1002 登录, 打开第三个页卡 "我的学校" */
    static MainActivity schoolTab() {
        MainActivity main = loginToMain("13800000002");
        waitUntil(() -> main.findViewById(R.id.btn_main_tab3).getVisibility() == View.VISIBLE);
        tap(main.findViewById(R.id.btn_main_tab3));
        waitUntil(() -> texts(main).contains("启明英语培训中心"));
        return main;
    }

    /** 点一下; 先让 FastClickUtil 忘掉上次点击, 测试里接连的点击不会被当成连点 */
    static void tap(View view) {
        try {
            Field f = FastClickUtil.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 列表里写着这段文字的那一行 */
    static View row(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            fail("no " + text + " in " + texts(root));
        }
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 等到 from 打开 cls, 把它建起来 */
    static <T extends Activity> T opened(Activity from, Class<T> cls) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** J27 列出我的学校, J28 审核中的学校打开状态页, J30 已审核的打开学校管理 */
    @Test
    public void mySchoolsOpenStatusOrManagement() {
        MainActivity main = schoolTab();
        assertTrue(texts(main).toString(), texts(main).contains("已审核"));
        assertTrue(texts(main).contains("审核中"));

        tap(row(root(main), "审核中"));
        AddPartnerSuccessActivity status = opened(main, AddPartnerSuccessActivity.class);
        assertTrue(texts(status).contains("您上传的学校资料正在审核中！"));

        tap(row(root(main), "已审核"));
        SchoolManageActivity manage = opened(main, SchoolManageActivity.class);
        assertTrue(texts(manage).containsAll(java.util.Arrays.asList("学校管理", "课程管理", "预约记录", "订单管理", "分享管理")));
    }
}
