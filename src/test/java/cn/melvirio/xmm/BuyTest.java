/*
 * Robolectric flows for buying a course with balance, Alipay or WeChat, and for daily sign-in as a
 * student or a partner. Each test first logs in a seed user against the stub server. orderPage
 * builds the course page, waits for its detail fragment, taps buy and builds AddOrderActivity from
 * the started intent. balance waits until the balance row shows a nonzero amount. The tests then
 * fill the form, tap pay and check the toasts, dialogs, started intents and finishing state that
 * follow.
 */
package cn.melvirio.xmm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import cn.melvirio.aframework.widget.gridpassword.GridPasswordView;
import cn.melvirio.wximageselector.ImageSelectorActivity;
import cn.melvirio.xmm.ui.first.activity.AddOrderActivity;
import cn.melvirio.xmm.ui.first.activity.AddOrderSuccessActivity;
import cn.melvirio.xmm.ui.first.activity.CourseDetailsActivity;
import cn.melvirio.xmm.ui.first.activity.ShareSchoolActivity;
import cn.melvirio.xmm.ui.first.activity.SignInActivity;
import cn.melvirio.xmm.ui.fourth.activity.SetPayPwdActivity;
import cn.melvirio.xmm.ui.fourth.activity.UpdatePayPwdActivity1;
import cn.melvirio.xmm.ui.fourth.activity.UserCourseListActivity;
import cn.melvirio.xmm.wxapi.WXPayEntryActivity;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 买课 (余额, 支付宝, 微信), 每日签到 (学生, 合伙人)
 */
@Config(qualifiers = "h2000dp")// 首页列表的页脚 (签到卡片) 也要排得下
public class BuyTest extends AppTest {

    /** 上个测试的最后一次点击可能就在 500 ms 内, 登录按钮会把它当连点 */
    @Before
    public void forgetLastClick() {
        resetFastClick();
    }

    @Test
    public void buyCourseWithBalance() {
        loginToMain("13800000001");
        AddOrderActivity order = orderPage("3105");
        // The starting balance is 500.00 and the check at the end expects 401.00, so buying course
        // 3105 takes 99.00 from it.
        assertEquals("余额支付\n可用余额500.00元", balance(order));
        // 原价加删除线, 其它画笔标志 (抗锯齿) 不丢
        int flags = ((TextView) order.findViewById(R.id.tv_course_old_price)).getPaintFlags();
        // Masks out every other flag, so the check only needs strike-through and anti-alias set,
        // whatever else is on.
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG, flags & (Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG));
        tap(order.findViewById(R.id.tv_pay_agreement));
        // The agreement link starts a screen with type 3; getIntExtra would return the default 0
        // if the extra were missing.
        assertEquals(3, nextStarted(order).getIntExtra("type", 0));
        fill(order, "张小明", "13800000001");
        tap(order.findViewById(R.id.tv_course_pay));

        // Tapping pay shows a password dialog, and setting all six digits is enough to submit it.
        GridPasswordView grid = latestDialog().findViewById(R.id.mGridPasswordView);
        grid.setPassword("111111");
        waitToast("支付密码错误");
        // After a wrong password the grid is emptied, so the same dialog takes the second try.
        assertEquals("", grid.getPassWord());
        // Forgot-password only starts the reset screen; the dialog stays open, so the correct
        // password still goes into the same grid.
        tap(latestDialog().findViewById(R.id.tv_forget_pwd));
        assertEquals(UpdatePayPwdActivity1.class.getName(), nextStarted(order).getComponent().getClassName());
        grid.setPassword("123456");
        waitToast("支付成功");
        // A successful payment finishes the order page and starts the success screen, which open
        // then builds.
        assertTrue(order.isFinishing());

        AddOrderSuccessActivity success = open(order, AddOrderSuccessActivity.class);
        assertTrue(texts(success).contains("支付成功"));
        tap(success.findViewById(R.id.tv_return_main));
        Intent main = nextStarted(success);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The return button asks MainActivity for tab index 1; 0 is only getIntExtra's default
        // when the extra is missing.
        assertEquals(1, main.getIntExtra("index", 0));
        tap(success.findViewById(R.id.tv_see_order));
        assertEquals(UserCourseListActivity.class.getName(), nextStarted(success).getComponent().getClassName());
        assertTrue(success.isFinishing());
        // 余额已扣
        assertEquals("余额支付\n可用余额401.00元", balance(orderPage("3105")));
    }

    @Test
    public void orderFormAndBalanceRulesRefuse() {
        loginToMain("13800000001");
        AddOrderActivity order = orderPage("3101");
        // Waits for the balance to load, so the pay taps below are not checked before the account
        // data is in.
        balance(order);
        // Each tap checks one rule in turn: name, then phone present, then phone format, then
        // enough balance.
        fill(order, "", "");
        tap(order.findViewById(R.id.tv_course_pay));
        assertEquals("请输入姓名", lastToast());
        fill(order, "张小明", "");
        tap(order.findViewById(R.id.tv_course_pay));
        assertEquals("请输入手机号", lastToast());
        fill(order, "张小明", "12345");
        tap(order.findViewById(R.id.tv_course_pay));
        // A five-digit number passes the presence check but fails the format check.
        assertEquals("请输入正确的手机号", lastToast());
        // 1980 元的课, 余额 500: 不弹密码框
        fill(order, "张小明", "13800000001");
        tap(order.findViewById(R.id.tv_course_pay));
        assertEquals("余额不足", lastToast());
        // Passes if no dialog was ever shown, or if the latest one is not showing.
        assertTrue(latestDialog() == null || !latestDialog().isShowing());
    }

    @Test
    public void noPayPasswordOffersToSetOne() {
        // This seed user has no pay password, so the pay tap shows a prompt instead of the
        // password grid.
        loginToMain("13800000004");
        AddOrderActivity order = orderPage("3105");
        fill(order, "赵同学", "13800000004");
        tap(order.findViewById(R.id.tv_course_pay));
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("还没有设置支付密码，立即设置？"));
        clickInDialog("确定");
        assertEquals(SetPayPwdActivity.class.getName(), nextStarted(order).getComponent().getClassName());
    }

    @Test
    public void alipayAndWechatStandInsLeaveOrderUnpaid() {
        loginToMain("13800000001");
        AddOrderActivity order = orderPage("3302");
        String before = balance(order);
        // Switches the payment method before paying; the balance read above is the baseline for
        // the final check.
        tap(order.findViewById(R.id.btn_pay_ali));
        fill(order, "张小明", "13800000001");
        tap(order.findViewById(R.id.tv_course_pay));
        // An Alipay failure finishes the order page without starting any screen, so no success
        // page follows.
        waitToast("支付失败");
        assertTrue(order.isFinishing());
        assertNull(shadowOf(order).getNextStartedActivity());

        AddOrderActivity order2 = orderPage("3302");
        tap(order2.findViewById(R.id.btn_pay_wx));
        fill(order2, "张小明", "13800000001");
        tap(order2.findViewById(R.id.tv_course_pay));
        // This toast means the server created the prepay order before WeChat was involved.
        waitToast("生成预支付订单成功");
        // 替身微信打开 WXPayEntryActivity, 带回 "用户取消"
        WXPayEntryActivity wx = open(order2, WXPayEntryActivity.class);
        // The cancel result shows its own toast and finishes both the WeChat entry screen and the
        // order page.
        assertEquals("支付取消", lastToast());
        assertTrue(wx.isFinishing());
        assertTrue(order2.isFinishing());
        assertNull(shadowOf(order2).getNextStartedActivity());
        // 余额没动
        assertEquals(before, balance(orderPage("3302")));
    }

    @Test
    public void studentSignsInWithSchoolTextAndImage() throws Exception {
        // home returns only once the sign-in card has a click listener, so this tap is not lost.
        MainActivity main = home("13800000001");
        tap(main.findViewById(R.id.tv_sign_in));
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing());
        View dialog = latestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("¥***"));
        tap(find(dialog, "确定"));
        // Confirming without choosing an identity is refused; tapping the first school row selects
        // one for the next confirm.
        assertEquals("请选择签到身份", lastToast());
        RecyclerView schools = dialog.findViewById(R.id.rv_school);
        tap(schools.getChildAt(0));
        tap(find(dialog, "确定"));
        ShareSchoolActivity share = open(main, ShareSchoolActivity.class);
        assertTrue(texts(share).contains("启明英语培训中心"));

        tap(share.findViewById(R.id.tv_save));
        // Saving checks the content first and the images second, so each missing part gets its own
        // toast.
        assertEquals("请输入内容", lastToast());
        // 话术模板
        tap(share.findViewById(R.id.tv_content));
        waitUntil(() -> latestDialog().isShowing() && latestDialog().findViewById(R.id.rv_list) != null);
        RecyclerView templates = latestDialog().findViewById(R.id.rv_list);
        // Row 1 is the second template, and choosing it fills the empty content field with its
        // text.
        tap(templates.getChildAt(1));
        EditText content = share.findViewById(R.id.et_content);
        assertEquals("坚持学习第 N 天，给自己点个赞！", content.getText().toString());
        tap(share.findViewById(R.id.tv_save));
        assertEquals("请上传图片", lastToast());

        // 相册选一张, 裁成 2:1
        GridView grid = share.findViewById(R.id.mPhotoPickerGridView);
        // The add button sits in the last grid cell, after any photos already picked.
        tap(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_picker_add));
        // Opening the picker asks for a permission first; the picker starts only after it is
        // granted.
        grantRequestedPermissions(share);
        Intent pick = nextStarted(share);
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(share.getCacheDir(), "photo.png");
        // Copies an image from the server's files into the app cache, so the picker result points
        // at a real file.
        Files.copy(new File("stubs/server/files/school5.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Hands back one path under select_result, as the picker would; the share screen then
        // starts the cropper.
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        CropImageActivity crop = open(share, CropImageActivity.class);
        // Only the X side of the aspect ratio is checked here.
        assertEquals(2, crop.getIntent().getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_X, 0));
        tap(find(crop.getWindow().getDecorView(), "完成"));
        // The cropper's result is passed to the share screen by hand, using the crop's own intent
        // as the request.
        shadowOf(share).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The counter now shows one image picked out of four allowed.
        assertTrue(texts(share).contains("（1/4）"));

        // 手写内容
        content.setText("今天上了英语课");
        tap(share.findViewById(R.id.tv_save));
        Intent signInIntent = nextStarted(share);
        // Built without visible(), so the preview is not laid out yet and the next tap takes the
        // not-ready path.
        ActivityController<SignInActivity> screen = Robolectric.buildActivity(SignInActivity.class, signInIntent).create().start().postCreate(null).resume();
        SignInActivity signIn = screen.get();
        // 预览图还没排出来读好就点签到: 先提示, 不拿空位去签到
        tap(signIn.findViewById(R.id.tv_sign_in_share));
        assertEquals("图片处理中，请稍后再试", lastToast());
        // visible() attaches the window, so layout and then image loading can happen.
        screen.visible();
        waitUntil(() -> texts(signIn).contains("少儿英语启蒙班"));
        assertTrue(texts(signIn).contains("今天上了英语课"));
        // 预览图读好了, 它的 Base64 才会随签到发出
        RecyclerView images = signIn.findViewById(R.id.rv_image);
        // (行在排版时绑定, 排版随帧走: 让时钟也往前走)
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Needs exactly one preview row whose ImageView has a drawable; an empty ImageView
            // means the image is still loading.
            return images.getChildCount() == 1 && ((ImageView) images.getChildAt(0).findViewById(R.id.iv_image)).getDrawable() != null;
        });
        tap(signIn.findViewById(R.id.tv_sign_in_share));
        waitUntil(() -> latestDialog().isShowing() && find(latestDialog().getWindow().getDecorView(), "朋友圈") != null);
        // Choosing a share target sets RESULT_OK on the sign-in screen.
        tap(find(latestDialog().getWindow().getDecorView(), "微信"));
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        // Passing that result back to the share screen finishes it.
        shadowOf(share).receiveResult(signInIntent, Activity.RESULT_OK, null);
        assertTrue(share.isFinishing());
    }

    @Test
    public void studentWithoutCoursesCannotSignIn() {
        MainActivity main = home("13800000003");
        tap(main.findViewById(R.id.tv_sign_in));
        // The refusal arrives as a toast once the request completes, so the test waits for it.
        waitToast("您还未购买相关课程或未到签到时间，暂不支持签到，快去购买课程吧！");
    }

    @Test
    public void partnerSignsInWithoutSchool() {
        MainActivity main = home("13800000002");
        tap(main.findViewById(R.id.tv_sign_in));
        // A partner gets no school dialog; the tap starts SignInActivity directly.
        SignInActivity signIn = open(main, SignInActivity.class);
        waitUntil(() -> texts(signIn).contains("免费入驻平台，发布学校和课程"));
        // The school share block is hidden for partners.
        assertEquals(View.GONE, signIn.findViewById(R.id.ll_share_school).getVisibility());
        tap(signIn.findViewById(R.id.tv_sign_in_share));
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing());
        // Cancelling the share dialog still leaves RESULT_OK on the sign-in screen.
        tap(find(latestDialog().getWindow().getDecorView(), "取消"));
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
    }

    // ---- 帮手 ----

    /** 登录, 等首页的签到卡片能点 */
    private static MainActivity home(String phone) {
        MainActivity main = loginToMain(phone);
        // Both checks are needed: the card may exist before its click listener is set.
        waitUntil(() -> main.findViewById(R.id.tv_sign_in) != null && main.findViewById(R.id.tv_sign_in).hasOnClickListeners());
        return main;
    }

    /** 课程页点立即购买, 打开确认订单页, 等余额读到 */
    private static AddOrderActivity orderPage(String courseId) {
        CourseDetailsActivity course = Robolectric.buildActivity(CourseDetailsActivity.class,
                new Intent().putExtra("id", courseId)).setup().get();
        // 课程详情到了 (详情片段已放进 rl_fragment)
        waitUntil(() -> ((ViewGroup) course.findViewById(R.id.rl_fragment)).getChildCount() > 0);
        // The buy tap only starts the order page; open waits for that start and builds
        // AddOrderActivity from its intent.
        tap(course.findViewById(R.id.tv_course_buy));
        AddOrderActivity order = open(course, AddOrderActivity.class);
        return order;
    }

    /** 等余额读到 (种子用户 1001 的余额不为 0), 返回余额那一行 */
    private static String balance(AddOrderActivity order) {
        // A 0.00 amount does not end the wait, so a zero text shown before the balance loads
        // cannot pass for the real value.
        waitUntil(() -> texts(order).stream().anyMatch(t -> t.startsWith("余额支付\n可用余额") && !t.endsWith("可用余额0.00元")));
        // Returns the first row that starts with the balance label; the wait above ensures one
        // exists, so get() finds it.
        return texts(order).stream().filter(t -> t.startsWith("余额支付")).findFirst().get();
    }

    /**
     * Replaces both fields directly without tapping, so each call overwrites whatever the previous
     * call entered.
     */
    private static void fill(AddOrderActivity order, String name, String phone) {
        ((EditText) order.findViewById(R.id.et_name)).setText(name);
        ((EditText) order.findViewById(R.id.et_phone)).setText(phone);
    }

}
