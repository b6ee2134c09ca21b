/*
 * Exercises the fourth "me" tab under Robolectric. Each test logs in with a seeded phone number,
 * opens the tab and waits for the header's user name, then walks into one screen: partner lists,
 * favourites, wallets and withdrawals, purchased courses, feedback, web pages, the business phone
 * call, settings or logout. Helpers find the first RecyclerView under a view, poll a list until a
 * row with given text appears and tap it, and read the HTML most recently loaded into a WebView.
 * The withdrawal tests depend on the fixed order of checks in the submit handler, which refused
 * drives by tapping submit and comparing the latest toast. The settings test changes the installed
 * package's versionCode to switch between the update prompt and the up-to-date toast.
 */
package cn.melvirio.xmm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.widget.gridpassword.GridPasswordView;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.ui.LoginActivity;
import cn.melvirio.xmm.ui.WebViewActivity;
import cn.melvirio.xmm.ui.fourth.FourthFragment;
import cn.melvirio.xmm.ui.first.activity.CourseDetailsActivity;
import cn.melvirio.xmm.ui.first.activity.SchoolDetailsActivity;
import cn.melvirio.xmm.ui.fourth.activity.AddWithdrawalActivity;
import cn.melvirio.xmm.ui.fourth.activity.FeedBackActivity;
import cn.melvirio.xmm.ui.fourth.activity.SchoolAccountActivity;
import cn.melvirio.xmm.ui.fourth.activity.SetPayPwdActivity;
import cn.melvirio.xmm.ui.fourth.activity.SettingActivity;
import cn.melvirio.xmm.ui.fourth.activity.UserCollectListActivity;
import cn.melvirio.xmm.ui.fourth.activity.UserCourseListActivity;
import cn.melvirio.xmm.ui.fourth.activity.UserPartnerListActivity;
import cn.melvirio.xmm.ui.fourth.activity.UserWalletActivity;
import cn.melvirio.xmm.ui.fourth.activity.WithdrawalRecordListActivity;
import cn.melvirio.xmm.ui.fourth.fragment.CollectCourseListFragment;
import cn.melvirio.xmm.ui.fourth.fragment.CollectSchoolListFragment;
import cn.melvirio.xmm.ui.third.fragment.UserCourseListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "我的" 标签里的列表, 反馈, 关于, 商务合作, 设置和退出登录
 */
public class SettingsTest extends AppTest {

    /** 登录, 点第四个标签 "我的", 等头部的用户资料出来 */
    static MainActivity me(String phone) {
        resetFastClick();// 上个测试的点击时间还记着, 而每个测试的时钟从头走
        MainActivity main = loginToMain(phone);
        // The tab is clicked directly and the looper idled, so the fragment switch is done before
        // the header is read.
        main.findViewById(R.id.btn_main_tab4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View header = fragment(main, FourthFragment.class).getView();
        // A non-empty user name shows that the profile request has come back and filled the
        // header.
        waitUntil(() -> ((TextView) header.findViewById(R.id.tv_user_name)).length() > 0);
        return main;
    }

    /** 这一类分页 fragment 里的列表 */
    static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> cls) {
        // Returns null when the fragment's view holds no RecyclerView, and the caller then fails
        // on it.
        return recycler(fragment(activity, cls).getView());
    }

    /**
     * Depth-first, in child order, and the view itself counts. The first RecyclerView found wins,
     * and null comes back when there is none or when the view is null.
     */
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

    /** 等列表里出现含这段文字的一行, 点它 */
    static void tapRow(RecyclerView list, String text) {
        // A one-slot array, because the lambda can only capture effectively final locals.
        View[] row = new View[1];
        waitUntil(() -> {
            // Only rows that are currently laid out are scanned. With no break, the last matching
            // row wins, and a row already found stays set on later polls.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        tap(row[0]);
    }

    static String page(WebViewActivity activity) {
        WebView web = activity.findViewById(R.id.mWebView);
        // Waits for a loadDataWithBaseURL call on the WebView. A page loaded only by URL would
        // never meet this condition.
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** 合伙人管理, 成功用户和潜在用户两页 */
    @Test
    public void referredUsersInTwoTabs() {
        MainActivity main = me("13800000002");
        UserPartnerListActivity activity = tapOpen(main, R.id.tv_user_partner, UserPartnerListActivity.class);
        waitUntil(() -> texts(activity).contains("钱女士") && texts(activity).contains("孙同学"));
        List<String> texts = texts(activity);
        // The list of texts is the failure message, so a miss prints everything that was on
        // screen.
        assertTrue(texts.toString(), texts.contains("推荐" + MyApplication.HE_HUO_REN_TEXT + "人数：2"));
        assertTrue(texts.contains("潜在推荐人数：2"));
        assertTrue(texts.contains("赵同学") && texts.contains("小明"));
    }

    /** 收藏的课程和学校, 点开 */
    @Test
    public void favouritesOpenCourseAndSchool() {
        MainActivity main = me("13800000001");
        UserCollectListActivity activity = tapOpen(main, R.id.tv_user_collect, UserCollectListActivity.class);
        tapRow(list(activity, CollectCourseListFragment.class), "雅思冲刺班");
        // The course and school ids travel as String extras named "id".
        assertEquals("3102", open(activity, CourseDetailsActivity.class).getIntent().getStringExtra("id"));
        tapRow(list(activity, CollectSchoolListFragment.class), "飞跃篮球训练营");
        assertEquals("2003", open(activity, SchoolDetailsActivity.class).getIntent().getStringExtra("id"));
    }

    /** 个人钱包里提现, 输支付密码, 提交后提现记录刷新 */
    @Test
    public void personalWithdrawalRefreshesRecords() {
        MainActivity main = me("13800000003");
        UserWalletActivity wallet = tapOpen(main, R.id.tv_user_wallet, UserWalletActivity.class);
        AddWithdrawalActivity add = tapOpen(wallet, R.id.tv_add_withdrawal, AddWithdrawalActivity.class);
        EditText money = add.findViewById(R.id.et_money);
        // The hint carries the minimum withdrawal amount from the server.
        waitUntil(() -> "满10.00元可提现".equals(String.valueOf(money.getHint())));
        waitUntil(() -> texts(add).contains("账户余额：¥ 3560.00"));
        assertTrue(texts(add).containsAll(Arrays.asList("微信账号", "李代理")));
        assertTrue(page(tapOpen(add, R.id.af_iv_menu, WebViewActivity.class)).contains("提现说明"));
        // Tapping withdraw-all copies the whole balance, 3560.00, into the amount field.
        tap(add.findViewById(R.id.tv_withdrawal));
        assertEquals("3560.00", money.getText().toString());
        money.setText("66");
        // Submitting opens the pay-password dialog. Filling in six digits is then enough to
        // submit, since the screen is awaited to finish.
        tap(add.findViewById(R.id.tv_add_withdrawal));
        ((GridPasswordView) latestDialog().findViewById(R.id.mGridPasswordView)).setPassword("123456");
        waitUntil(add::isFinishing);
        // The wallet's records show the new withdrawal as -66.00.
        waitUntil(() -> texts(wallet).contains("-66.00"));
    }

    /** 商家中心提现要姓名和手机号; 学校的提现记录随之刷新 */
    @Test
    public void schoolWithdrawalNeedsNameAndPhone() {
        MainActivity main = me("13800000002");
        tap(main.findViewById(R.id.ll_user_school));
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing());
        // The school is chosen from a list inside the picker dialog.
        tapRow(recycler(latestDialog().getWindow().getDecorView()), "启明英语培训中心");
        SchoolAccountActivity account = open(main, SchoolAccountActivity.class);
        waitUntil(() -> texts(account).contains("启明英语培训中心"));
        AddWithdrawalActivity add = tapOpen(account, R.id.tv_add_withdrawal, AddWithdrawalActivity.class);
        waitUntil(() -> texts(add).contains("账户余额：¥ 860.00"));
        // The records screen opens before submitting, so the test can check it refreshes while
        // still open.
        WithdrawalRecordListActivity records = tapOpen(add, R.id.tv_withdrawal_record, WithdrawalRecordListActivity.class);
        waitUntil(() -> texts(records).contains("-300.00"));

        ((EditText) add.findViewById(R.id.et_money)).setText("50");
        // Checks come in this order: name, phone present, phone format. The seven-digit "1380000"
        // passes the second check but fails the third.
        refused(add, "请输入姓名");
        ((EditText) add.findViewById(R.id.et_withdrawal_name)).setText("王建国");
        refused(add, "请输入手机号");
        ((EditText) add.findViewById(R.id.et_withdrawal_phone)).setText("1380000");
        refused(add, "请输入正确的手机号");
        ((EditText) add.findViewById(R.id.et_withdrawal_phone)).setText("13800000002");
        tap(add.findViewById(R.id.tv_add_withdrawal));
        ((GridPasswordView) latestDialog().findViewById(R.id.mGridPasswordView)).setPassword("123456");
        waitUntil(add::isFinishing);
        waitUntil(() -> texts(records).contains("-50.00"));
    }

    /** 点立即提现, 应被拒绝并提示 message */
    static void refused(AddWithdrawalActivity add, String message) {
        // Unlike the menu-based helper, this taps the submit button on the withdrawal screen.
        tap(add.findViewById(R.id.tv_add_withdrawal));
        assertEquals(message, lastToast());
    }

    /** 提现的检查依次是: 金额, 最低额, 余额, 支付密码; 密码错误时清空重输 */
    @Test
    public void withdrawalChecksInOrder() {
        MainActivity main = me("13800000007");
        UserWalletActivity wallet = tapOpen(main, R.id.tv_user_wallet, UserWalletActivity.class);
        AddWithdrawalActivity add = tapOpen(wallet, R.id.tv_add_withdrawal, AddWithdrawalActivity.class);
        EditText money = add.findViewById(R.id.et_money);
        // Waits until both the balance and the hint have loaded, since the limits below come from
        // them.
        waitUntil(() -> texts(add).contains("账户余额：¥ 260.00") && money.getHint().toString().startsWith("满"));
        // Against a balance of 260.00 and a minimum of 10.00: empty is refused, "0" is invalid,
        // 9.99 is below the minimum, and 260.01 exceeds the balance.
        refused(add, "请输入提现金额");
        money.setText("0");
        refused(add, "提现金额无效");
        money.setText("9.99");
        refused(add, "满10.00元可提现");
        money.setText("260.01");
        refused(add, "余额不足");

        money.setText("10");
        tap(add.findViewById(R.id.tv_add_withdrawal));
        GridPasswordView grid = latestDialog().findViewById(R.id.mGridPasswordView);
        grid.setPassword("111111");
        waitToast("支付密码错误");
        // A wrong password empties the grid for another try and keeps the screen open.
        assertEquals("", grid.getPassWord());
        assertFalse(add.isFinishing());

        // 没有支付密码的用户 (种子里有余额的都设了, 这里清掉本机记下的): 先去设置
        SpUtils.putData(add, "user_pay_pwd", "");
        tap(add.findViewById(R.id.tv_add_withdrawal));
        // With the stored pay password empty, submitting asks the user to set one instead of
        // opening the password grid.
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("还没有设置支付密码，立即设置？"));
        clickInDialog("确定");
        open(add, SetPayPwdActivity.class);
    }

    /** 没绑微信的用户先绑定微信, 再进入提现 */
    @Test
    public void withdrawalWithoutWechatBindsItFirst() {
        MainActivity main = me("13800000001");
        UserWalletActivity wallet = tapOpen(main, R.id.tv_user_wallet, UserWalletActivity.class);
        waitUntil(() -> texts(wallet).contains("500.00"));
        tap(wallet.findViewById(R.id.tv_add_withdrawal));
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("还没有绑定微信，立即绑定？"));
        clickInDialog("确定");
        // Confirming the bind opens the withdrawal screen with type 2.
        assertEquals(2, open(wallet, AddWithdrawalActivity.class).getIntent().getIntExtra("type", 0));
        // Binding stores the returned WeChat id locally.
        assertEquals("oWx_stub_wechat_2001", SpUtils.getData(wallet, "user_wx_id", ""));
    }

    /** 提现记录的三种状态, 拒绝的带原因 */
    @Test
    public void withdrawalRecordStates() {
        MainActivity main = me("13800000002");
        UserWalletActivity wallet = tapOpen(main, R.id.tv_user_wallet, UserWalletActivity.class);
        AddWithdrawalActivity add = tapOpen(wallet, R.id.tv_add_withdrawal, AddWithdrawalActivity.class);
        WithdrawalRecordListActivity records = tapOpen(add, R.id.tv_withdrawal_record, WithdrawalRecordListActivity.class);
        RecyclerView list = recycler(records.getWindow().getDecorView());
        waitUntil(() -> texts(list).contains("-200.00"));
        // The first two texts of each row are amount and status, with rows ordered as the server
        // lists them.
        assertEquals(Arrays.asList("-50.00", "审核中"), texts(list.getChildAt(0)).subList(0, 2));
        assertEquals(Arrays.asList("-100.00", "已拒绝"), texts(list.getChildAt(1)).subList(0, 2));
        assertTrue(texts(list.getChildAt(1)).contains("拒绝原因：提现账户信息有误，请核对后重新申请"));
        assertEquals(Arrays.asList("-200.00", "已到账"), texts(list.getChildAt(2)).subList(0, 2));
        // The reason block is hidden for a record that has been paid out.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.ll_reason).getVisibility());
    }

    /** 我的课程按状态三页, 点开课程 */
    @Test
    public void purchasedCoursesByState() {
        MainActivity main = me("13800000001");
        UserCourseListActivity activity = tapOpen(main, R.id.tv_user_course, UserCourseListActivity.class);
        List<RecyclerView> pages = new ArrayList<>();
        // The three page fragments are collected in the order the fragment manager lists them, and
        // the waits below assume that order.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCourseListFragment) {
                pages.add(recycler(f.getView()));
            }
        }
        assertEquals(3, pages.size());
        waitUntil(() -> texts(pages.get(0)).containsAll(Arrays.asList("少儿英语启蒙班", "篮球基础班"))
                && texts(pages.get(1)).containsAll(Arrays.asList("新概念英语第一册", "使用中"))
                && texts(pages.get(2)).containsAll(Arrays.asList("雅思冲刺班", "已过期")));
        // The first page holds exactly two courses.
        assertEquals(2, pages.get(0).getAdapter().getItemCount());
        tapRow(pages.get(1), "新概念英语第一册");
        assertEquals("3104", open(activity, CourseDetailsActivity.class).getIntent().getStringExtra("id"));
    }

    /** 意见反馈, 空的不发 */
    @Test
    public void feedbackIsSent() {
        MainActivity main = me("13800000001");
        FeedBackActivity activity = tapOpen(main, R.id.tv_feed_back, FeedBackActivity.class);
        tap(activity.findViewById(R.id.tv_feed_back));
        assertEquals("请输入您的意见或建议", lastToast());
        // An empty message shows a toast and does not close the screen.
        assertFalse(activity.isFinishing());
        ((EditText) activity.findViewById(R.id.et_content)).setText("希望多一些编程课");
        tap(activity.findViewById(R.id.tv_feed_back));
        waitUntil(activity::isFinishing);
    }

    /** 关于我们, 新手教程 */
    @Test
    public void aboutUsAndGuide() {
        MainActivity main = me("13800000001");
        WebViewActivity about = tapOpen(main, R.id.tv_about_us, WebViewActivity.class);
        assertTrue(texts(about).contains("关于我们"));
        assertTrue(page(about).contains("关于学满满"));
        // Both web pages open from the main screen, and each shows its own title and loaded HTML.
        WebViewActivity guide = tapOpen(main, R.id.tv_user_guide, WebViewActivity.class);
        assertTrue(texts(guide).contains("新手教程"));
        assertTrue(page(guide).contains("<h3>新手教程</h3>"));
    }

    /** 商务合作: 不许打电话时提示; 允许后确认拨打 */
    @Test
    public void businessCooperationCalls() {
        MainActivity main = me("13800000001");
        // Waits until the business phone number is stored locally, since the call dialog shows it.
        waitUntil(() -> !"".equals(SpUtils.getData(main, "business_phone", "")));
        tap(main.findViewById(R.id.tv_business_cooperation));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The denial is delivered by calling the permission callback by hand with
        // PERMISSION_DENIED.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请开启拨打电话权限", lastToast());

        tap(main.findViewById(R.id.tv_business_cooperation));
        grantRequestedPermissions(main);
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("010-65559999"));
        clickInDialog("拨打");
        // Confirming in the dialog starts an ACTION_CALL intent with a tel: Uri.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-65559999", call.getDataString());
    }

    /** 设置: 协议, 缓存大小和清除, 版本检查 */
    @Test
    public void settingsAgreementsCacheAndVersion() throws Exception {
        MainActivity main = me("13800000001");
        // Writes 2048 zero bytes into the cache directory so the shown cache size is not zero.
        Files.write(new File(main.getCacheDir(), "cached.img").toPath(), new byte[2048]);
        SettingActivity settings = tapOpen(main, R.id.iv_setting, SettingActivity.class);

        assertTrue(page(tapOpen(settings, R.id.tv_agreement1, WebViewActivity.class)).contains("用户注册协议"));
        assertTrue(page(tapOpen(settings, R.id.tv_agreement2, WebViewActivity.class)).contains("隐私政策"));

        TextView cache = settings.findViewById(R.id.tv_clear_cache);
        assertNotEquals("0.0Byte", cache.getText().toString());
        tap(cache);
        // After the first tap the size reads zero, and the cleared toast is checked after a second
        // tap.
        assertEquals("0.0Byte", cache.getText().toString());
        tap(cache);
        assertEquals("已清除全部缓存!", lastToast());

        TextView version = settings.findViewById(R.id.tv_upgrade_app);
        assertEquals("1.0", version.getText().toString());
        // 本机版本号 0 低于服务端的 1: 提示更新
        setVersionCode(0);
        // The version check runs after a request, so the tap is retried until the dialog shows.
        waitUntil(() -> {
            tap(version);
            return latestDialog() != null && latestDialog().isShowing();
        });
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("全新版本来袭"));
        clickInDialog("暂不更新");
        // Raising the local versionCode to 1 matches the server, so the next check shows the
        // up-to-date toast.
        setVersionCode(1);
        tap(version);
        assertEquals("已经是最新版！", lastToast());
    }

    static void setVersionCode(int code) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Reads the installed PackageInfo, sets versionCode, and installs it back through the
        // package manager shadow, so later lookups return the new code.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.versionCode = code;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** 退出登录: 清掉本机的用户, 回到登录页 */
    @Test
    public void logoutClearsUserAndOpensLogin() {
        MainActivity main = me("13800000001");
        SettingActivity settings = tapOpen(main, R.id.iv_setting, SettingActivity.class);
        tap(settings.findViewById(R.id.tv_logout));
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("确定退出学满满？"));
        clickInDialog("确定");
        // The login state is already cleared before the looper runs.
        assertFalse(API.isLogin());
        // Three seconds of idling let the delayed toast and the finishing of both screens happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("退出成功", lastToast());
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        open(main, LoginActivity.class);
    }
}
