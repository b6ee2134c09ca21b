package cn.melvirio.xmm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cn.melvirio.xmm.ui.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1–J4: 启动页
 */
public class StartTest extends AppTest {

    /** 走完 3 秒的淡入动画 */
    static StartActivity launch() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        return controller.get();
    }

    static Intent nextStarted(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstLaunchAsksPermissionsThenConsent() {
        StartActivity activity = launch();
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("去授权"));
        clickInDialog("去授权");
        grantRequestedPermissions(activity);

        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("同意并使用"));
        clickInDialog("不同意");
        clickInDialog("返回授权");
        clickInDialog("同意并使用");
        assertTrue(activity.getSharedPreferences("xmm", Context.MODE_PRIVATE).getBoolean("isAgree", false));

        // 版本不高于本机, 没有登录: 去登录页
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
