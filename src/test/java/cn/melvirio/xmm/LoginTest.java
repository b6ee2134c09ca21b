/*
 * Covers password, SMS-code and WeChat login, plus registration and password reset, each against
 * the test server. askCode reads the code the server recorded for a phone, so the tests type the
 * same code a user would receive. RegisterActivity is built from the intent the login screen
 * started. returnToLogin then hands the result back through receiveResult, after which the login
 * screen logs in and starts MainActivity. Success is checked through API login state, stored
 * preferences and the next started activity.
 */
package cn.melvirio.xmm;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.ui.LoginActivity;
import cn.melvirio.xmm.ui.RegisterActivity;
import cn.melvirio.xmm.ui.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 登录, 注册, 找回密码
 */
public class LoginTest extends AppTest {

    private static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /**
     * Resets the fast-click guard so the action is not ignored after an earlier tap. Idling the
     * main looper afterwards lets toasts and posted work run before the assertions.
     */
    private static void act(Runnable userAction) {
        resetFastClick();
        userAction.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object stored(String key) {
        // A missing key reads as the empty-string default, and boolean values come back as
        // Boolean.
        return SpUtils.getData(RuntimeEnvironment.getApplication(), key, "");
    }

    /** 点获取验证码, 等验证码发到 App 那里 (加载框关闭), 返回服务发出的验证码 */
    private static String askCode(Activity activity, String phone) {
        type(activity, R.id.et_login_phone, phone);
        tap(activity, R.id.tv_login_code);
        // Both conditions are needed: the server holding a code for the phone shows the request
        // was sent, and the closed loading dialog shows the app handled the response.
        waitUntil(() -> server.lastSmsCode(phone) != null && !latestDialog().isShowing());
        return server.lastSmsCode(phone);
    }

    private static String mainOpenedBy(Activity activity) {
        // Peeking leaves the intent queued until it exists, and the next line consumes it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** 从登录页的某个入口打开 RegisterActivity */
    private static RegisterActivity openRegister(LoginActivity login, int entry) {
        tap(login, entry);
        // The intent is only peeked, so returnToLogin can still consume it as the request.
        return Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).peekNextStartedActivity()).setup().get();
    }

    /** 注册页完成后把结果交回登录页 */
    private static void returnToLogin(RegisterActivity register, LoginActivity login) {
        waitUntil(register::isFinishing);
        Intent request = shadowOf(login).getNextStartedActivity();
        // Pairs that request with the register screen's result code and data, as delivered when a
        // started activity returns.
        shadowOf(login).receiveResult(request, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
    }

    private static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void passwordLoginStoresUserAndOpensMain() {
        LoginActivity activity = login("13800000001", "123456");
        waitToast("登录成功");
        assertTrue(API.isLogin());
        assertEquals("1001", API.getUserId());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordLoginRefusesBadInputAndShowsServiceMessage() {
        LoginActivity activity = openLogin();
        type(activity, R.id.et_login_pwd, "123456");
        tap(activity, R.id.tv_login_ok);
        // Validation runs in order: phone missing, then phone format (ten digits are refused),
        // then password.
        assertEquals("请输入手机号", lastToast());

        type(activity, R.id.et_login_phone, "1380000000");
        tap(activity, R.id.tv_login_ok);
        assertEquals("请输入正确的手机号", lastToast());

        // 键盘的 GO 键也提交
        type(activity, R.id.et_login_phone, "13800000001");
        type(activity, R.id.et_login_pwd, "");
        // The login button was just tapped, so act resets the guard before the keyboard GO action.
        act(() -> ((TextView) activity.findViewById(R.id.et_login_pwd)).onEditorAction(EditorInfo.IME_ACTION_GO));
        assertEquals("请输入密码", lastToast());

        type(activity, R.id.et_login_pwd, "654321");
        tap(activity, R.id.tv_login_ok);
        // Server refusals arrive asynchronously and need waitToast, while local checks read
        // lastToast at once.
        waitToast("密码错误");
        assertFalse(API.isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void codeLoginCountsDownAndLogsIn() {
        LoginActivity activity = openLogin();
        tap(activity, R.id.tv_login_type);
        // In code mode the toggle offers password login back.
        assertEquals("密码登录", ((TextView) activity.findViewById(R.id.tv_login_type)).getText().toString());

        String code = askCode(activity, "13800000002");
        TextView countdown = activity.findViewById(R.id.tv_login_code);
        waitUntil(() -> countdown.getText().toString().endsWith("s后重发"));
        // Stripping the suffix leaves the seconds remaining, for example 59, which must exceed 55
        // shortly after sending.
        assertTrue(Integer.parseInt(countdown.getText().toString().replace("s后重发", "")) > 55);
        assertFalse(countdown.isEnabled());

        type(activity, R.id.et_login_code, code);
        tap(activity, R.id.tv_login_ok);
        waitToast("登录成功");
        assertEquals("1002", API.getUserId());
        assertEquals(MainActivity.class.getName(), mainOpenedBy(activity));
    }

    @Test
    public void codeLoginRefusesMissingChangedOrWrongCode() {
        LoginActivity activity = openLogin();
        tap(activity, R.id.tv_login_type);
        type(activity, R.id.et_login_phone, "13800000003");
        type(activity, R.id.et_login_code, "123456");
        tap(activity, R.id.tv_login_ok);
        assertEquals("请先获取验证码", lastToast());

        String code = askCode(activity, "13800000003");
        type(activity, R.id.et_login_phone, "13800000007");
        type(activity, R.id.et_login_code, code);
        tap(activity, R.id.tv_login_ok);
        // A code is bound to the phone it was sent to, so changing the phone is refused.
        assertEquals("更换手机号需重新获取验证码", lastToast());

        type(activity, R.id.et_login_phone, "13800000003");
        // Builds a code that is surely wrong: add 1 modulo 1000000 and pad to six digits, so
        // 999999 becomes 000000 and 012345 becomes 012346.
        type(activity, R.id.et_login_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        tap(activity, R.id.tv_login_ok);
        waitToast("请输入正确的验证码");
        assertFalse(API.isLogin());
    }

    @Test
    public void leavingDuringTheCountdownStopsItsTimer() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        tap(screen.get(), R.id.tv_login_type);
        // Threads alive before the request are excluded. java.util.Timer threads are named Timer-
        // followed by a number, so exactly one new such thread is expected.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        askCode(screen.get(), "13800000002");
        List<Thread> timers = new ArrayList<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        timers.removeIf(thread -> !thread.getName().startsWith("Timer-"));
        assertEquals(1, timers.size());
        screen.pause().stop().destroy();
        // Destroying the screen mid-countdown must let that timer thread end.
        waitUntil(() -> !timers.get(0).isAlive());
    }

    @Test
    public void registerReturnsToLoginWhichLogsIn() {
        LoginActivity login = openLogin();
        RegisterActivity register = openRegister(login, R.id.tv_login_register);
        type(register, R.id.et_login_code, askCode(register, "13900000001"));
        type(register, R.id.et_login_pwd, "abc123");
        type(register, R.id.et_login_pwd2, "abc123");
        type(register, R.id.et_login_invite, "XM1002");
        // Ticking the agreement relabels the button to register and log in.
        tap(register, R.id.iv_agreement);
        assertEquals("注册并登录", ((TextView) register.findViewById(R.id.tv_login_ok)).getText().toString());
        tap(register, R.id.tv_login_ok);

        returnToLogin(register, login);
        waitToast("登录成功");
        // The registered phone is persisted under user_phone.
        assertEquals("13900000001", stored("user_phone"));
        assertEquals(MainActivity.class.getName(), mainOpenedBy(login));
    }

    @Test
    public void registerRefusesMismatchedPasswordsAndUntickedAgreement() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        type(register, R.id.et_login_code, askCode(register, "13900000002"));
        type(register, R.id.et_login_pwd, "abc123");
        type(register, R.id.et_login_pwd2, "abc124");
        tap(register, R.id.tv_login_ok);
        assertEquals("两次输入的密码不一致", lastToast());

        type(register, R.id.et_login_pwd2, "abc123");
        tap(register, R.id.tv_login_ok);
        assertEquals("请阅读并同意《用户注册协议》《隐私政策》", lastToast());
        // Without the agreement ticked, registration stops and the screen stays open.
        assertFalse(register.isFinishing());

        // 协议文字里的两个链接: 用户注册协议 (1) 和隐私政策 (2)
        TextView agreement = register.findViewById(R.id.tv_agreement);
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        for (int type = 1; type <= 2; type++) {
            // Indexes 1 and 2 are used, so the span at index 0 is skipped. The span at index i
            // must open WebViewActivity with type i.
            ClickableSpan link = links[type];
            act(() -> link.onClick(agreement));
            Intent web = shadowOf(register).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(type, web.getIntExtra("type", 0));
        }
    }

    @Test
    public void resetPasswordReturnsToLoginWhichLogsInWithNewPassword() {
        LoginActivity login = openLogin();
        RegisterActivity reset = openRegister(login, R.id.tv_login_find_pwd);
        // In reset mode the agreement row is gone, so no tick is needed.
        assertEquals(View.GONE, reset.findViewById(R.id.ll_agreement).getVisibility());
        type(reset, R.id.et_login_code, askCode(reset, "13800000006"));
        type(reset, R.id.et_login_pwd, "654321");
        type(reset, R.id.et_login_pwd2, "654321");
        assertEquals("重置密码", ((TextView) reset.findViewById(R.id.tv_login_ok)).getText().toString());
        tap(reset, R.id.tv_login_ok);

        returnToLogin(reset, login);
        waitToast("登录成功");
        // The new password logs in as the reset account's user id.
        assertEquals("1006", API.getUserId());
        assertEquals(MainActivity.class.getName(), mainOpenedBy(login));
    }

    @Test
    public void wechatLoginOpensMain() {
        LoginActivity activity = openLogin();
        tap(activity, R.id.iv_login_wx);
        waitToast("登录成功");
        assertEquals("oWx_stub_wechat_2001", stored("user_wx_id"));
        // The open id from the WeChat login is stored, and is_login_wx is stored as boolean true.
        assertEquals(true, stored("is_login_wx"));
        assertEquals(MainActivity.class.getName(), mainOpenedBy(activity));
    }
}
