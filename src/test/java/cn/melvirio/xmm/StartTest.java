package cn.melvirio.xmm;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.ui.LoginActivity;
import cn.melvirio.xmm.ui.fourth.activity.UserWalletActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 启动页
 */
public class StartTest extends AppTest {

    /** 走完 3 秒的淡入动画 */
    static StartActivity launch() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        return controller.get();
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

    /** 已同意协议, 已授权 */
    static void agreedAndGranted() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("xmm", Context.MODE_PRIVATE).edit().putBoolean("isAgree", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static void storeLogin(String userId) {
        SpUtils.putData(RuntimeEnvironment.getApplication(), "user_id", userId);
        SpUtils.putData(RuntimeEnvironment.getApplication(), "is_login", true);
    }

    @Test
    public void higherServerVersionOffersUpdate() throws Exception {
        agreedAndGranted();
        // 本机版本号比服务端的 1 低
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        info.versionCode = 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

        StartActivity activity = launch();
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing());
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("立即更新"));
        clickInDialog("暂不更新");
        // 不是强制更新: 继续启动
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void storedLoginOpensMain() {
        agreedAndGranted();
        storeLogin("1002");
        StartActivity activity = launch();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("13800000002", SpUtils.getData(activity, "user_phone", ""));
    }

    @Test
    public void brokenLoginIsClearedAndGoesToLogin() {
        agreedAndGranted();
        storeLogin("9999");
        StartActivity activity = launch();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("登录账号异常，请重新登录！", lastToast());
        assertFalse(API.isLogin());
    }

    /** 任何界面收到登录失效 (code -1) 都清掉登录, 去登录页 */
    @Test
    public void invalidSessionOnAnyScreenLeadsToLogin() {
        storeLogin("9999");
        UserWalletActivity activity = Robolectric.buildActivity(UserWalletActivity.class).setup().get();
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing());
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("登录已失效，请重新登录"));
        assertFalse(API.isLogin());
        clickInDialog("确定");
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
