package cn.melvirio.xmm;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;

import cn.melvirio.xmm.ui.WebViewActivity;
import cn.melvirio.xmm.ui.first.activity.CourseDetailsActivity;
import cn.melvirio.xmm.ui.first.activity.SchoolDetailsActivity;
import cn.melvirio.xmm.ui.fourth.activity.UserCollectListActivity;
import cn.melvirio.xmm.ui.fourth.activity.UserPartnerListActivity;
import cn.melvirio.xmm.utils.FastClickUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J53–J63: "我的" 标签里的列表, 反馈, 关于, 商务合作, 设置和退出登录
 */
public class SettingsTest extends AppTest {

    /** 登录, 点第四个标签 "我的" */
    static MainActivity me(String phone) {
        MainActivity main = loginToMain(phone);
        main.findViewById(R.id.btn_main_tab4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** 像用户一样点一下 (两次点之间隔够防快速点击的 500 毫秒) */
    static void tap(View view) {
        try {
            Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 把 from 刚打开的界面 (应是 cls) 建起来 */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        tap(from.findViewById(id));
        return next(from, cls);
    }

    /** 第 page 页列表 (ViewPager 里) 等到有 n 行 */
    static RecyclerView list(View root, int n) {
        RecyclerView[] found = new RecyclerView[1];
        waitUntil(() -> (found[0] = recycler(root)) != null && found[0].getAdapter().getItemCount() >= n);
        return found[0];
    }

    static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView r = recycler(((ViewGroup) view).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    static String page(WebViewActivity activity) {
        WebView web = activity.findViewById(R.id.mWebView);
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** J53: 合伙人管理, 成功用户和潜在用户两页 */
    @Test
    public void referredUsersInTwoTabs() {
        MainActivity main = me("13800000002");
        UserPartnerListActivity activity = open(main, R.id.tv_user_partner, UserPartnerListActivity.class);
        waitUntil(() -> texts(activity).contains("钱女士") && texts(activity).contains("孙同学"));
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.contains("推荐合伙人人数：2"));
        assertTrue(texts.contains("潜在推荐人数：2"));
        assertTrue(texts.contains("赵同学") && texts.contains("小明"));
    }

    /** J59, J60: 关于我们, 新手教程 */
    @Test
    public void aboutUsAndGuide() {
        MainActivity main = me("13800000001");
        WebViewActivity about = open(main, R.id.tv_about_us, WebViewActivity.class);
        assertTrue(texts(about).contains("关于我们"));
        assertTrue(page(about).contains("关于学满满"));
        WebViewActivity guide = open(main, R.id.tv_user_guide, WebViewActivity.class);
        assertTrue(texts(guide).contains("新手教程"));
        assertTrue(page(guide).contains("新手教程"));
    }
}
