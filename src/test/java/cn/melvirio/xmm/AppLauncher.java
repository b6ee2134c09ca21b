/*
 * Runs the app under Robolectric against the stub server, starting from the splash screen. If the
 * authorization dialog appears, it grants the requested permissions. It then follows each newly
 * started activity, for at most five hops, until nothing new starts. Finally it prints the last
 * screen's class, its visible texts and any dialog still showing.
 */
package cn.melvirio.xmm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动命令 (见 README): 替身服务 + Robolectric 里的应用, 从启动页走到第一个界面, 打印它.
 * 名字不以 Test 结尾, 平常的测试不运行它.
 */
public class AppLauncher extends AppTest {

    @Test
    public void launch() {
        Activity activity = StartTest.launch();
        // 用户点 去授权, 在系统框里允许
        Dialog dialog = latestDialog();
        // Permissions are granted only when a dialog is showing that contains the authorize text;
        // otherwise the launch goes on without granting.
        if (dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains("去授权")) {
            clickInDialog("去授权");
            grantRequestedPermissions(activity);
        }
        // 打开下一个界面, 直到不再跳转
        for (int i = 0; i < 5; i++) {
            ShadowActivity shadow = shadowOf(activity);
            try {
                waitUntil(() -> shadow.peekNextStartedActivity() != null);
            } catch (AssertionError stays) {
                break;
            }
            Intent next = shadow.getNextStartedActivity();
            // Builds the next screen from its own intent, so it receives the extras the previous
            // screen put in.
            activity = Robolectric.buildActivity(loadClass(next), next).setup().get();
        }
        // An always-true condition still waits until no network calls are in flight and drains the
        // main looper, so the printout shows the loaded screen.
        waitUntil(() -> true);
        System.out.println("== " + activity.getClass().getName());
        System.out.println(texts(activity));
        dialog = latestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog " + texts(dialog.getWindow().getDecorView()));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
