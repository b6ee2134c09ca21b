/*
 * Robolectric UI tests for the fourth ("me") tab and the screens it opens. Each test logs in a
 * seeded phone number through meTab, which stores the main activity and the tab's root view in
 * fields; profile() and later taps depend on those fields, so meTab must run first. Child screens
 * are either taken with open or built by hand from the intent the parent started, and returnResult
 * then hands each child's result back to its parent. Lists fill asynchronously, so helpers find
 * the first RecyclerView in a view tree and wait for rows before they read or click them. The
 * tests cover profile editing and validation, phone and WeChat binding, setting and resetting the
 * pay password, the settlement screens with their record tabs and month filter, and the wallet.
 */
package cn.melvirio.xmm;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.widget.gridpassword.GridPasswordView;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.xmm.ui.first.FirstFragment;
import cn.melvirio.xmm.ui.fourth.FourthFragment;
import cn.melvirio.xmm.ui.fourth.activity.AgentAccountActivity;
import cn.melvirio.xmm.ui.fourth.activity.BindPhoneActivity;
import cn.melvirio.xmm.ui.fourth.activity.PartnerAccountActivity;
import cn.melvirio.xmm.ui.fourth.activity.SchoolAccountActivity;
import cn.melvirio.xmm.ui.fourth.activity.SetPayPwdActivity;
import cn.melvirio.xmm.ui.fourth.activity.UpdatePayPwdActivity1;
import cn.melvirio.xmm.ui.fourth.activity.UpdatePayPwdActivity2;
import cn.melvirio.xmm.ui.fourth.activity.UserAccountActivity;
import cn.melvirio.xmm.ui.fourth.activity.UserInfoActivity;
import cn.melvirio.xmm.ui.fourth.activity.UserWalletActivity;
import cn.melvirio.xmm.ui.second.activity.AddPartnerSuccessActivity;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "我的" 页卡: 资料, 绑定, 支付密码, 各种结算账户, 钱包
 */
@Config(qualifiers = "h2000dp")// 账户页的头部较高, 留出列表的地方
public class MeTest extends AppTest {

    /**
     * Activity from the latest meTab call; profile() opens UserInfoActivity from it.
     */
    private MainActivity main;
    /**
     * Root view of FourthFragment from the latest meTab call; a later meTab for another user
     * replaces it, so views taken from the old one are no longer on screen.
     */
    private View me;

    /** 登录, 点第四个页卡, 等头部的昵称出来; 返回页卡的视图 */
    private View meTab(String phone) {
        // Clears the click debounce so that the login tap is not dropped as a repeat of the
        // previous test's last tap.
        resetFastClick();
        main = loginToMain(phone);
        main.findViewById(R.id.btn_main_tab4).performClick();
        // Runs the pending fragment switch so that the fragment's view exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View tab = fragment(main, FourthFragment.class).getView();
        // A non-empty nickname shows that the user-info response has arrived and the header is
        // bound.
        waitUntil(() -> text(tab, R.id.tv_user_name).length() > 0);
        return me = tab;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
     * not in the tree.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 把 child 结束时的结果交回打开它的 parent */
    private static void returnResult(Activity parent, Intent startedWith, Activity child) {
        // The child's result is only final once it has called finish; this catches a child that
        // never closed.
        assertTrue(child.isFinishing());
        // Activities built with Robolectric.buildActivity are not linked to the one that started
        // them, so the recorded result code and data are delivered by hand against the original
        // intent.
        shadowOf(parent).receiveResult(startedWith, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Lets the parent's onActivityResult UI updates run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ViewPager 第 index 页, 等它的列表加载出来 */
    private static View pageView(Activity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        // Depth-first search for the first RecyclerView on the page.
        RecyclerView list = find(view, RecyclerView.class);
        // A page whose list stays empty never meets this wait.
        waitUntil(() -> list.getChildCount() > 0);
        return view;
    }

    /**
     * Texts of one pager page, read only after its list has rows.
     */
    private static List<String> page(Activity activity, int index) {
        return texts(pageView(activity, index));
    }

    /** 筛选月份: 滚到今年、本月, 确定 */
    private static void pickThisMonth(Activity activity) {
        // The month wheel is zero-based: month 3 gives item 2. The year wheel is set to item 1,
        // and the assertion below checks that these choices give the current year and month.
        LocalDate today = LocalDate.now();
        // Opens the year/month wheel dialog.
        tap(activity.findViewById(R.id.tv_year_month));
        ((WheelView) latestDialog().findViewById(R.id.mWheelView1)).setCurrentItem(1);
        ((WheelView) latestDialog().findViewById(R.id.mWheelView2)).setCurrentItem(today.getMonthValue() - 1);
        clickInDialog("确定");
        // The label is year-dash-two-digit-month, so year Y and month 3 give "Y-03".
        assertEquals(String.format("%d-%02d", today.getYear(), today.getMonthValue()),
                text(activity.getWindow().getDecorView(), R.id.tv_year_month));
    }

    /**
     * Pre-order depth-first search that returns the root itself if it matches, otherwise the first
     * match in child order, or null.
     */
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        // Callers do not check for null, so a missing type fails later with a
        // NullPointerException.
        return null;
    }

    /** 点列表里写着这段文字的那一行 */
    private static void clickRow(View root, String text) {
        // Only rows that are attached children are searched, so a row outside the laid-out area is
        // not found; the tall h2000dp configuration keeps rows on screen.
        RecyclerView list = find(root, RecyclerView.class);
        waitUntil(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Whole-text match against one of the row's texts, not a substring match.
            if (texts(list.getChildAt(i)).contains(text)) {
                tap(list.getChildAt(i));
                return;
            }
        }
        // The message lists every text in the list to show what was there instead.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** 等验证码发出, 应答到了本机 (加载框关掉) */
    private static String smsCode(String phone) {
        // Waits until server has recorded a code for this phone and the loading dialog is closed,
        // so the app has handled the reply before the code is typed.
        waitUntil(() -> server.lastSmsCode(phone) != null && !latestDialog().isShowing());
        return server.lastSmsCode(phone);
    }

    /** 点头像打开个人资料, 等资料填好 */
    private UserInfoActivity profile() {
        tap(me.findViewById(R.id.iv_user_avatar));
        UserInfoActivity info = open(main, UserInfoActivity.class);
        // A filled phone field shows that the profile request has completed.
        waitUntil(() -> text(info.getWindow().getDecorView(), R.id.tv_user_phone).length() > 0);
        return info;
    }

    /**
     * Sets main and me through meTab, so later calls to profile() in the same test reuse that
     * login.
     */
    private UserInfoActivity profile(String phone) {
        meTab(phone);
        return profile();
    }

    @Test
    public void profileHeaderShowsBadgeAndInviteCodeForMerchantOnly() {
        // Merchant seed account: shows the merchant badge and its invite code.
        meTab("13800000002");
        assertEquals("王校长", text(me, R.id.tv_user_name));
        assertEquals("认证商户", text(me, R.id.tv_user_auth));
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_user_auth).getVisibility());
        assertEquals("我的邀请码：XM1002", text(me, R.id.tv_invite_code));

        // The second login replaces me, so the assertions below read the new user's header.
        meTab("13800000001");// 普通用户, 买过课程
        assertEquals("认证用户", text(me, R.id.tv_user_auth));
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_user_auth).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.tv_invite_code).getVisibility());
    }

    @Test
    public void editProfileUploadsCroppedAvatarAndRefreshesBothHeaders() throws Exception {
        UserInfoActivity info = profile("13800000006");
        // The stored avatar before the upload, used to show below that saving replaced it.
        String oldAvatar = (String) SpUtils.getData(main, "user_avatar", "");
        assertEquals("孙同学", text(info.getWindow().getDecorView(), R.id.et_nick_name));

        // 头像: 从相册选一张, 裁成 1:1
        tap(info.findViewById(R.id.iv_user_avatar));
        clickInDialog("从相册选择");
        // Takes the pick intent off the started-activity queue, so the next started activity is
        // the cropper.
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns a local file URI as the chosen picture.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/server/files/avatar.png"))));
        Intent crop = started(info, CropImageActivity.class);
        // A missing extra reads as 0 and fails, so both aspect values must be set to 1.
        assertEquals(1, crop.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_X, 0));
        assertEquals(1, crop.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_Y, 0));
        // Started activities are not launched automatically, so the cropper is built from the crop
        // intent and finished with its "done" button.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        click(cropper.getWindow().getDecorView(), "完成");
        // Hands the cropped image back to the profile screen, which uploads it.
        returnResult(info, crop, cropper);

        ((EditText) info.findViewById(R.id.et_nick_name)).setText("孙老师");
        // Item 2 of the sex wheel must be the "secret" option, as the next assertion checks.
        tap(info.findViewById(R.id.tv_user_sex));
        ((WheelView) latestDialog().findViewById(R.id.af_wheel_view)).setCurrentItem(2);
        clickInDialog("确定");
        assertEquals("保密", text(info.getWindow().getDecorView(), R.id.tv_user_sex));
        ((EditText) info.findViewById(R.id.et_real_name)).setText("孙丽丽");
        // The screen finishes only after the save succeeds, so the wait below is the success
        // signal.
        click(info.getWindow().getDecorView(), "保存");
        waitUntil(info::isFinishing);

        // 头部和首页顶栏都刷新
        waitUntil(() -> text(me, R.id.tv_user_name).equals("孙老师"));
        View home = fragment(main, FirstFragment.class).getView();
        waitUntil(() -> text(home, R.id.tv_user_name).equals("孙老师"));
        // After the upload the avatar stored in preferences must differ from the earlier one.
        assertFalse(oldAvatar.equals(SpUtils.getData(main, "user_avatar", "")));
        // Reopening the profile reloads it from the server, which shows that sex and real name
        // were saved.
        View saved = profile().getWindow().getDecorView();
        assertEquals("保密", text(saved, R.id.tv_user_sex));
        assertEquals("孙丽丽", text(saved, R.id.et_real_name));
    }

    @Test
    public void bindPhoneWithSmsCodeShowsTheNewPhone() {
        UserInfoActivity info = profile("13800000005");
        tap(info.findViewById(R.id.tv_user_phone));
        Intent intent = started(info, BindPhoneActivity.class);
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        ((EditText) bind.findViewById(R.id.et_login_phone)).setText("13900000005");
        tap(bind.findViewById(R.id.tv_login_code));
        String sent = smsCode("13900000005");
        EditText code = bind.findViewById(R.id.et_login_code);
        // Makes sure the wrong code differs from the one sent: if the sent code is 000000 it types
        // 111111, otherwise 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        ((EditText) bind.findViewById(R.id.et_login_pwd)).setText("654321");
        tap(bind.findViewById(R.id.tv_login_ok));
        // The wrong code is rejected with a toast and the screen stays open.
        waitToast("请输入正确的验证码");
        code.setText(sent);
        tap(bind.findViewById(R.id.tv_login_ok));
        waitUntil(bind::isFinishing);
        // The result carries the new phone back to the profile screen; the checks after it read
        // both the returned value and a fresh reload.
        returnResult(info, intent, bind);
        assertEquals("13900000005", text(info.getWindow().getDecorView(), R.id.tv_user_phone));
        assertEquals("13900000005", text(profile().getWindow().getDecorView(), R.id.tv_user_phone));
    }

    @Test
    public void bindWeChatThenRefuseToUnbind() {
        UserInfoActivity info = profile("13800000004");
        View wx = info.findViewById(R.id.tv_user_wx);
        // An empty label means no WeChat account is bound.
        assertEquals("", ((TextView) wx).getText().toString());
        tap(wx);
        waitUntil(() -> "已绑定".equals(((TextView) wx).getText().toString()));
        // Binding stores the WeChat id under user_wx_id.
        assertEquals("oWx_stub_wechat_2001", SpUtils.getData(info, "user_wx_id", ""));
        // A second tap on a bound account refuses to unbind it.
        tap(wx);
        waitToast("暂不支持解绑微信");
    }

    @Test
    public void setSixDigitPayPassword() {
        UserInfoActivity info = profile("13800000004");
        assertEquals("", text(info.getWindow().getDecorView(), R.id.tv_pay_pwd));
        tap(info.findViewById(R.id.tv_pay_pwd));
        Intent intent = started(info, SetPayPwdActivity.class);
        SetPayPwdActivity set = Robolectric.buildActivity(SetPayPwdActivity.class, intent).setup().get();
        GridPasswordView grid = set.findViewById(R.id.mGridPasswordView);
        // Empty grid, then five digits, then six: only the last passes local validation.
        tap(set.findViewById(R.id.tv_set_pwd));
        waitToast("请输入支付密码");
        grid.setPassword("24681");
        tap(set.findViewById(R.id.tv_set_pwd));
        waitToast("请输入6位支付密码");
        grid.setPassword("246810");
        tap(set.findViewById(R.id.tv_set_pwd));
        waitUntil(set::isFinishing);
        // 本机只记设没设, 不留能倒推出密码的摘要
        assertEquals("1", SpUtils.getData(set, "user_pay_pwd", ""));
        // Delivering the result is what makes the profile label change to "already set".
        returnResult(info, intent, set);
        assertEquals("已设置", text(info.getWindow().getDecorView(), R.id.tv_pay_pwd));
        assertEquals("已设置", text(profile().getWindow().getDecorView(), R.id.tv_pay_pwd));
    }

    @Test
    public void resetPayPasswordBySmsCodeAndTwoMatchingEntries() {
        UserInfoActivity info = profile("13800000007");
        assertEquals("已设置", text(info.getWindow().getDecorView(), R.id.tv_pay_pwd));
        tap(info.findViewById(R.id.tv_pay_pwd));
        Intent intent1 = started(info, UpdatePayPwdActivity1.class);
        UpdatePayPwdActivity1 verify = Robolectric.buildActivity(UpdatePayPwdActivity1.class, intent1).setup().get();
        // 打开就向绑定的手机发验证码
        String code = smsCode("13800000007");
        GridPasswordView codeGrid = verify.findViewById(R.id.mGridPasswordView);
        // 验证码输错: 两次输完新密码后由服务拒绝
        codeGrid.setPassword(code.equals("000000") ? "111111" : "000000");
        tap(verify.findViewById(R.id.tv_update_pay_pwd_next));
        // Next opens the entry screen even with a wrong code; the code is checked only when the
        // second entry is submitted.
        UpdatePayPwdActivity2 wrongFirst = open(verify, UpdatePayPwdActivity2.class);
        ((GridPasswordView) wrongFirst.findViewById(R.id.mGridPasswordView)).setPassword("654321");
        // Completing six digits on the first entry screen opens the confirm screen by itself.
        UpdatePayPwdActivity2 wrongAgain = open(wrongFirst, UpdatePayPwdActivity2.class);
        ((GridPasswordView) wrongAgain.findViewById(R.id.mGridPasswordView)).setPassword("654321");
        waitToast("请输入正确的验证码");
        // After the rejection the confirm screen stays open.
        assertFalse(wrongAgain.isFinishing());
        // With the correct code the original verify screen starts a new chain; this time each
        // screen is built from the intent its parent started.
        codeGrid.setPassword(code);
        tap(verify.findViewById(R.id.tv_update_pay_pwd_next));

        Intent intent2 = started(verify, UpdatePayPwdActivity2.class);
        UpdatePayPwdActivity2 first = Robolectric.buildActivity(UpdatePayPwdActivity2.class, intent2).setup().get();
        assertEquals("设置支付密码", text(first.getWindow().getDecorView(), R.id.tv_update_pay_pwd_type));
        ((GridPasswordView) first.findViewById(R.id.mGridPasswordView)).setPassword("654321");
        Intent intent3 = started(first, UpdatePayPwdActivity2.class);
        UpdatePayPwdActivity2 again = Robolectric.buildActivity(UpdatePayPwdActivity2.class, intent3).setup().get();
        assertEquals("确认支付密码", text(again.getWindow().getDecorView(), R.id.tv_update_pay_pwd_type));
        GridPasswordView grid = again.findViewById(R.id.mGridPasswordView);
        // A mismatching second entry shows a toast and clears the grid, as the next assertion
        // checks.
        grid.setPassword("654320");
        waitToast("两次输入的密码不一致");
        assertEquals("", grid.getPassWord());
        grid.setPassword("654321");
        // A matching entry submits the change and finishes the confirm screen.
        waitUntil(again::isFinishing);

        // Results are delivered innermost first, so each parent receives its child's result before
        // it passes its own result on to its parent.
        returnResult(first, intent3, again);
        returnResult(verify, intent2, first);
        returnResult(info, intent1, verify);
        assertEquals("已设置", text(info.getWindow().getDecorView(), R.id.tv_pay_pwd));
    }

    @Test
    public void signInAccountWithItsTwoRecordTabs() {
        meTab("13800000001");
        tap(me.findViewById(R.id.ll_user_sign));
        UserAccountActivity account = open(main, UserAccountActivity.class);
        View root = account.getWindow().getDecorView();
        // The balance value shows that the account data has loaded.
        waitUntil(() -> text(root, R.id.tv_money_balance).equals("2.08"));
        assertEquals("欢迎您 用户 小明", text(root, R.id.tv_user_name));
        assertEquals("0.88", text(root, R.id.tv_money_yesterday));
        assertTrue(page(account, 0).contains("+1.20"));// 签到记录
        assertTrue(page(account, 1).contains("购买课程：篮球基础班"));// 消费记录
    }

    @Test
    public void merchantSettlementRefusedUnderReviewOrOpensMerchantCentre() {
        meTab("13800000001");
        tap(me.findViewById(R.id.ll_user_school));
        // A non-merchant gets a toast instead of the school picker.
        waitToast("不是认证商户");

        meTab("13800000002");
        tap(me.findViewById(R.id.ll_user_school));
        // For a merchant a school-picker dialog appears once the list has loaded.
        waitUntil(() -> latestDialog().isShowing() && texts(latestDialog().getWindow().getDecorView()).contains("请选择学校"));
        View dialog = latestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).containsAll(Arrays.asList("已审核", "审核中")));
        clickRow(dialog, "星光美术工作室");// 审核中
        // A school under review opens the status page, not the settlement screen.
        assertTrue(texts(open(main, AddPartnerSuccessActivity.class)).contains("您上传的学校资料正在审核中！"));

        // The same dialog view is used again, so the test relies on the picker staying open after
        // the first choice.
        clickRow(dialog, "启明英语培训中心");// 已审核
        SchoolAccountActivity school = open(main, SchoolAccountActivity.class);
        View root = school.getWindow().getDecorView();
        waitUntil(() -> text(root, R.id.tv_school_name).equals("启明英语培训中心"));
        // The first text on the screen is the title.
        assertEquals("商家中心", texts(school).get(0));
        assertEquals("欢迎您 普通商户 王建国", text(root, R.id.tv_user_name));
        assertEquals("1260.00", text(root, R.id.tv_money_balance));
        assertEquals("860.00", text(root, R.id.tv_money_withdrawal));
        assertTrue(page(school, 0).contains("+0.66"));// 签到记录
        List<String> orders = page(school, 1);// 我的订单
        assertTrue(orders.containsAll(Arrays.asList("新概念英语第一册", "购买用户：小明")));
        // Each order shows the buyer's name, never a bare buyer label.
        assertFalse(orders.contains("购买用户："));

        // 周老师有三所学校: 签到记录只列打开的这一所的签到
        meTab("13800000007");
        tap(me.findViewById(R.id.ll_user_school));
        waitUntil(() -> latestDialog().isShowing() && texts(latestDialog().getWindow().getDecorView()).contains("飞跃篮球训练营"));
        clickRow(latestDialog().getWindow().getDecorView(), "飞跃篮球训练营");
        // The sign-in tab lists only the school that was opened.
        List<String> signIns = page(open(main, SchoolAccountActivity.class), 0);
        assertTrue(signIns.contains("+0.50"));
        assertFalse(signIns.contains("+0.30"));// 博学数学思维馆的签到
    }

    @Test
    public void partnerSettlementInviteCodeMonthFilterAndIncomeTabs() {
        meTab("13800000001");
        tap(me.findViewById(R.id.ll_user_partner));
        // A user who is not a partner gets a toast instead of the partner screen.
        waitToast("不是学满满");

        meTab("13800000002");
        tap(me.findViewById(R.id.ll_user_partner));
        PartnerAccountActivity partner = open(main, PartnerAccountActivity.class);
        View root = partner.getWindow().getDecorView();
        waitUntil(() -> text(root, R.id.tv_user_name).equals("欢迎您 学满满 王建国"));
        // Waits for the count label before the balance is read.
        waitUntil(() -> text(root, R.id.tv_count1).equals("2人"));
        assertEquals("898.50", text(root, R.id.tv_money_balance));

        click(partner.getWindow().getDecorView(), "我的邀请码");
        // The dialog shows the invite code with spaces between the letters; copying puts the plain
        // code on the clipboard.
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("X M 1 0 0 2"));
        clickInDialog("复制");
        ClipboardManager cm = (ClipboardManager) partner.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XM1002", cm.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(page(partner, 0).contains("平台奖励"));// 流水收益, 35 天前的一条
        assertTrue(page(partner, 1).contains("加入合伙人"));// 推荐收益
        // After the filter the row from 35 days ago must be gone and today's row still present;
        // pageView is read again on each check because the list reloads.
        pickThisMonth(partner);
        // 今天的还在
        waitUntil(() -> !texts(pageView(partner, 0)).contains("平台奖励") && page(partner, 0).contains("签到流水收益"));
    }

    @Test
    public void agentSettlementPicksProvinceOrCity() {
        meTab("13800000001");
        tap(me.findViewById(R.id.ll_user_agent));
        // A user without an agent role gets a toast.
        waitToast("不是省/市级代理");

        meTab("13800000003");// 省代兼市代: 先选身份
        tap(me.findViewById(R.id.ll_user_agent));
        // A user with both agent roles first chooses one in a dialog.
        clickInDialog("省代");
        AgentAccountActivity province = open(main, AgentAccountActivity.class);
        assertEquals("省代", texts(province).get(0));
        assertTrue(page(province, 0).contains("省代流水收益"));

        // The role dialog is still open, so the second role can be chosen without tapping the
        // entry again.
        clickInDialog("市代");
        AgentAccountActivity city = open(main, AgentAccountActivity.class);
        View root = city.getWindow().getDecorView();
        // Agent name and greeting show that the city-level data has loaded.
        waitUntil(() -> text(root, R.id.tv_agent_name).equals("北京市级代理人") && text(root, R.id.tv_user_name).equals("欢迎您 李华"));
        assertEquals("市代", texts(city).get(0));
        assertTrue(page(city, 0).contains("¥ 36.00"));// 40 天前的一条
        // The month filter must drop the 40-day-old row and keep the current month's row.
        pickThisMonth(city);
        waitUntil(() -> !texts(pageView(city, 0)).contains("¥ 36.00") && page(city, 0).contains("¥ 59.40"));
    }

    @Test
    public void walletBalanceAndItsThreeRecordTabs() {
        meTab("13800000001");
        tap(me.findViewById(R.id.tv_user_wallet));
        UserWalletActivity wallet = open(main, UserWalletActivity.class);
        // The balance shows that the wallet has loaded; the three pages are withdrawals, income
        // and spending.
        waitUntil(() -> text(wallet.getWindow().getDecorView(), R.id.tv_money_balance).equals("500.00"));
        assertTrue(page(wallet, 0).containsAll(Arrays.asList("-20.00", "已到账")));// 提现记录
        assertTrue(page(wallet, 1).contains("签到红包"));// 收益记录
        assertTrue(page(wallet, 2).contains("购买课程：少儿英语启蒙班"));// 消费记录
    }

    @Test
    public void profileSaveRefusesEmptyNicknameThenEmptyRealName() {
        UserInfoActivity info = profile("13800000004");// 没有填真实姓名
        EditText nick = info.findViewById(R.id.et_nick_name);
        nick.setText("");
        // The empty nickname is checked first; once it is filled the empty real name is reported.
        click(info.getWindow().getDecorView(), "保存");
        waitToast("请输入昵称");
        nick.setText("赵同学");
        click(info.getWindow().getDecorView(), "保存");
        waitToast("请输入真实姓名");
        // A failed check leaves the profile screen open.
        assertFalse(info.isFinishing());
    }

    @Test
    public void avatarFromCameraIsCroppedSquare() throws Exception {
        UserInfoActivity info = profile("13800000001");
        tap(info.findViewById(R.id.iv_user_avatar));
        clickInDialog("拍照");
        // The camera intent is issued only after the requested runtime permission is granted.
        grantRequestedPermissions(info);
        Intent capture = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // 相机把照片存到给它的地址: FileProvider 的 cache-path "cache" 即缓存目录
        File photo = new File(info.getCacheDir(), output.getPath().substring("/cache/".length()));
        // An output path of /cache/abc.jpg becomes abc.jpg under getCacheDir(); Files.copy throws
        // if that file already exists.
        Files.copy(Paths.get("stubs/server/files/avatar.png"), photo.toPath());
        // A capture result carries no data; the app reads the photo from the URI it handed to the
        // camera.
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = started(info, CropImageActivity.class);
        assertEquals(1, crop.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_X, 0));
        assertEquals(1, crop.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_Y, 0));
    }

    @Test
    public void bindPhoneRefusesMissingCodeChangedPhoneEmptyPasswordAndTakenPhone() {
        UserInfoActivity info = profile("13800000001");
        tap(info.findViewById(R.id.tv_user_phone));
        BindPhoneActivity bind = open(info, BindPhoneActivity.class);
        EditText phone = bind.findViewById(R.id.et_login_phone);
        EditText code = bind.findViewById(R.id.et_login_code);
        View ok = bind.findViewById(R.id.tv_login_ok);
        phone.setText("13800000002");// 别人的手机号
        // The request is refused before any code has been requested.
        tap(ok);
        waitToast("请先获取验证码");
        tap(bind.findViewById(R.id.tv_login_code));
        String sent = smsCode("13800000002");
        // Changing the phone after a code was sent is refused until a new code is requested.
        phone.setText("13800000009");
        tap(ok);
        waitToast("更换手机号需重新获取验证码");
        // With the phone restored and the code typed, the missing password is reported next.
        phone.setText("13800000002");
        code.setText(sent);
        tap(ok);
        waitToast("请设置密码");
        ((EditText) bind.findViewById(R.id.et_login_pwd)).setText("123456");
        tap(ok);
        // The server refuses a phone already bound to another account, and the screen stays open.
        waitToast("该手机号已被其他账号绑定");
        assertFalse(bind.isFinishing());
    }

    @Test
    public void weChatAuthorisationFailureLeavesItUnbound() {
        // Saved so the finally block can restore the setting for later tests.
        String settings = System.getProperty(ShareSDK.SETTINGS_PROPERTY);
        System.setProperty(ShareSDK.SETTINGS_PROPERTY, "no-such-file");// 替身里没有微信账号
        try {
            ShareSDK.getPlatform(Wechat.NAME).removeAccount(true);// 本机从没授权过
            UserInfoActivity info = profile("13800000006");
            tap(info.findViewById(R.id.tv_user_wx));
            waitToast("授权失败");
            assertEquals("", text(info.getWindow().getDecorView(), R.id.tv_user_wx));
        } finally {
            // System.setProperty throws on a null value, so a setting that was unset is cleared
            // instead.
            if (settings == null) {
                System.clearProperty(ShareSDK.SETTINGS_PROPERTY);
            } else {
                System.setProperty(ShareSDK.SETTINGS_PROPERTY, settings);
            }
        }
    }
}
