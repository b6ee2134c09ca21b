/*
 * Base class for the Robolectric UI tests. Before each test class it starts a fresh ApiServiceStub
 * and puts its base URL in the xmm.api system property. After each test it removes every window.
 * The helpers drive screens the way a user would: tap clears the FastClickUtil click memory,
 * clicks and drains the main looper. waitUntil keeps draining the looper until OkHttp has no
 * running or queued calls and the condition holds. The navigation helpers take the intent an
 * activity started and build the target activity from it. View searches walk the tree depth first
 * and skip any view that is not VISIBLE.
 */
package cn.melvirio.xmm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import com.lzy.okgo.OkGo;

import cn.melvirio.xmm.ui.LoginActivity;
import cn.melvirio.xmm.utils.FastClickUtil;
import stubserver.ApiServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试基类: 启动替身服务 (stubs/server), 让 API.IP 指向它, 并提供等待网络应答的办法.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so it outlives one test class and lets startServer find and stop the previous
     * server.
     */
    protected static ApiServiceStub server;

    /** 每个测试类一个新的服务 (种子数据重新读入), 端口不变, 因为 API.IP 只读一次 */
    @BeforeClass
    public static void startServer() throws Exception {
        // The first class passes 0. Later classes pass the previous server's port, which is
        // stopped first so the new server can bind the same port.
        int port = 0;
        if (server != null) {
            port = server.port();
            server.stop();
        }
        server = ApiServiceStub.start(port);
        // Set after start so it holds the new server's URL; it must be in place before any
        // activity sends a request.
        System.setProperty("xmm.api", server.baseUrl());
    }

    /** 在登录页输入手机号和密码, 点登录; 返回登录页 (成功后它已打开 MainActivity) */
    protected static LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_login_pwd)).setText(password);
        // tap drains the looper only once and the login response arrives later, so callers still
        // wait for the next activity to start.
        tap(activity.findViewById(R.id.tv_login_ok));
        return activity;
    }

    /**
     * FastClickUtil 把 500 ms (真实时间) 内的再次点击当作连点, 而且记着上个测试的点击:
     * 像用户隔一会儿再点那样, 让它忘掉上次点击
     */
    protected static void resetFastClick() {
        try {
            Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // The field is static, so the receiver is null. Setting it to 0 makes the next click
            // look long after the last one.
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** 像用户一样点一下 */
    protected static void tap(View view) {
        resetFastClick();
        view.performClick();
        // Runs the work the click posted to the main thread, so the caller checks the result of
        // the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 等 activity 打开下一个界面 */
    protected static Intent nextStarted(Activity activity) {
        // Peeking leaves the intent queued while waiting. getNextStartedActivity then consumes it,
        // so a second call waits for a later start.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** 等 from 打开下一个界面, 它应是 cls */
    protected static Intent started(Activity from, Class<? extends Activity> cls) {
        Intent intent = nextStarted(from);
        // Only the first queued start is checked; if it is a different screen the assertion fails,
        // and earlier starts are never skipped.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** 把 from 打开的下一个界面建起来 */
    protected static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Passing the started intent gives the new activity the extras its caller set.
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** 以种子用户登录, 等到打开 MainActivity, 再把 MainActivity 建起来 */
    protected static MainActivity loginToMain(String phone) {
        // This helper logs in every seed user with the password 123456.
        LoginActivity login = login(phone, "123456");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * 测试结束时关掉所有窗口: App 里的倒计时 (Timer) 和迟到的网络应答还会在真实时间里改界面,
     * 窗口还在的话, 它们会在下一个测试准备环境时触发排版.
     */
    @After
    public void closeWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Copies the list first, because removeView changes the collection being looped over.
        for (View root : new ArrayList<>(windows.getWindowViews())) {
            windows.removeView(root, true);
        }
    }

    /**
     * 处理主线程消息, 直到条件成立, 而且没有还在路上的请求 (网络应答在后台线程到达, 再投递到主线程;
     * 一个界面常发好几个请求, 等它们都到了再往下看)
     */
    protected static void waitUntil(BooleanSupplier condition) {
        Dispatcher network = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Gives up after 15 s of real time and fails the test. Each round sleeps 20 ms so
        // background threads can deliver responses.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Sampled before idle(): a response posted by a call that just finished is handled in
            // this same round, before the condition is checked.
            boolean settled = network.runningCallsCount() == 0 && network.queuedCallsCount() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            if (settled && condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    protected static String lastToast() {
        // String.valueOf turns a missing toast into "null", so comparisons with equals never meet
        // a null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** 等到出现这条提示 */
    protected static void waitToast(String text) {
        waitUntil(() -> text.equals(lastToast()));
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** 点对话框 (或界面) 里写着这段文字的视图 */
    protected static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            // The failure message lists every visible text under root, showing what could have
            // been clicked.
            fail("no view with text " + text + " in " + texts(root));
        }
        tap(view);
    }

    protected static void clickInDialog(String text) {
        click(latestDialog().getWindow().getDecorView(), text);
    }

    protected static View find(View view, String text) {
        // Hidden or gone views are skipped together with their whole subtree, since a user cannot
        // see them.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text exactly; the first match in depth-first order is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 列表里含这段文字的那一行 */
    protected static View row(View root, String text) {
        View view = find(root, text);
        assertNotNull(text + " not in " + texts(root), view);
        // Precondition: the text must lie inside a RecyclerView row. The loop stops at the view
        // whose parent is the RecyclerView, so it returns the whole row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** 像用户一样在系统的权限框里点允许 */
    protected static void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 系统的权限框也是一个被启动的界面
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // Java fills the array with zeros and 0 is PERMISSION_GRANTED, so every permission is
        // reported as granted.
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 点 from 里的这个视图, 把它打开的界面建起来 */
    protected static <T extends Activity> T tapOpen(Activity from, int id, Class<T> cls) {
        tap(from.findViewById(id));
        return open(from, cls);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** activity 里这一类的 fragment */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        // Returns the first attached fragment that is an instance of cls, subclasses included;
        // throws AssertionError if there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** 界面里所有可见的文字 */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the list holds only what a user could read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
