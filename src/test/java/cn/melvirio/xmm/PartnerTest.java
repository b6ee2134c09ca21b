/*
 * Robolectric tests for the second (partner) tab. partnerTab logs in and switches to the tab;
 * payPage follows the tab's join button through the introduction screen to the payment screen and
 * waits for the price; fill types name, phone and invite code. Outcomes are read from toasts, from
 * the audit state the app keeps in its shared preferences, and from texts on the tab: the tests
 * expect the join button at state 0, the binding form at 1 and the review message at 2.
 * WXAPIFactory.TEST_PAID is a static flag, so it is cleared in finally to keep later payments
 * unpaid.
 */
package cn.melvirio.xmm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import cn.melvirio.xmm.ui.second.activity.AddPartnerActivity;
import cn.melvirio.xmm.ui.second.activity.AddPartnerSuccessActivity;
import cn.melvirio.xmm.ui.second.activity.PartnerAdActivity;
import cn.melvirio.xmm.wxapi.WXPayEntryActivity;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 合伙人页卡 (加入介绍, 付费开通, 绑定资料, 审核状态)
 */
public class PartnerTest extends AppTest {

    /** 上个测试的最后一次点击可能就在 500 ms 内, 登录按钮会把它当连点 */
    @Before
    public void forgetLastClick() {
        resetFastClick();
    }

    @Test
    public void readBenefitsAndStartJoining() {
        // 1006 的资料里没有 gradestate: 当作 "0", 看到的是加入页; 服务端同样当作 "0", 答应下单, 交给微信支付
        AddPartnerActivity pay = payPage(partnerTab("13800000006"));
        // Valid name, phone and invite code, so the order passes both local and server checks.
        fill(pay, "孙丽", "13800000006", "XM1002");
        tap(pay.findViewById(R.id.tv_partner_add));
        // An accepted order hands over to the WeChat payment result screen.
        open(pay, WXPayEntryActivity.class);
    }

    @Test
    public void payToJoinWithStandInsStaysUnpaid() {
        MainActivity main = partnerTab("13800000001");
        AddPartnerActivity pay = payPage(main);
        // The introduction is loaded into the WebView with loadDataWithBaseURL and must contain
        // the benefits text.
        assertTrue(shadowOf((WebView) pay.findViewById(R.id.mWebView)).getLastLoadDataWithBaseURL().data.contains("合伙人权益"));
        assertEquals(View.GONE, pay.findViewById(R.id.btn_pay_money).getVisibility());
        tap(pay.findViewById(R.id.tv_pay_agreement));
        // The agreement link starts an activity with type 3; a missing extra reads as 0 and fails.
        assertEquals(3, nextStarted(pay).getIntExtra("type", 0));
        fill(pay, "张小明", "13800000001", "XM1002");

        // 默认微信: 替身微信答 "用户取消"
        tap(pay.findViewById(R.id.tv_partner_add));
        open(pay, WXPayEntryActivity.class);
        assertEquals("支付取消", lastToast());
        // Switches to Alipay, which reports a payment failure.
        tap(pay.findViewById(R.id.btn_pay_ali));
        tap(pay.findViewById(R.id.tv_partner_add));
        waitToast("支付失败");
        // Neither failed payment changes the audit state, and the tab still offers to join.
        assertEquals("0", auditState(pay));
        assertTrue(texts(main).contains("立即加入"));
    }

    @Test
    public void payFormRefusesMissingFields() {
        AddPartnerActivity pay = payPage(partnerTab("13800000001"));
        // Each row is name, phone, invite code and expected toast; fields are filled in order, so
        // each row fails on the first empty or invalid field, and "1380000" is too short to be a
        // phone number.
        String[][] cases = {{"", "", "", "请输入姓名"}, {"张小明", "", "", "请输入手机号"},
                {"张小明", "1380000", "", "请输入正确的手机号"}, {"张小明", "13800000001", "", "请输入邀请码"}};
        for (String[] c : cases) {
            fill(pay, c[0], c[1], c[2]);
            tap(pay.findViewById(R.id.tv_partner_add));
            // The local checks show their toast at once, so lastToast is read without waiting.
            assertEquals(c[3], lastToast());
        }
        // 服务器也查邀请码
        fill(pay, "张小明", "13800000001", "NOPE");
        // This check needs a server reply, so it waits for the toast.
        tap(pay.findViewById(R.id.tv_partner_add));
        waitToast("邀请码不存在");
    }

    @Test
    public void paidPartnerGetsBindingForm() {
        MainActivity main = partnerTab("13800000001");
        AddPartnerActivity pay = payPage(main);
        fill(pay, "张小明", "13800000001", "XM1002");
        // Makes the payment report success; finally clears the static flag even if opening the
        // result screen fails.
        WXAPIFactory.TEST_PAID = true;
        try {
            tap(pay.findViewById(R.id.tv_partner_add));
            open(pay, WXPayEntryActivity.class);
        } finally {
            WXAPIFactory.TEST_PAID = false;
        }
        assertEquals("支付成功", lastToast());
        // A successful payment sets the audit state to 1 and restarts MainActivity.
        assertEquals("1", auditState(pay));
        assertEquals(MainActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
        // UserEvent(2): 合伙人页卡换成绑定资料表单
        assertTrue(texts(main).contains("学满满绑定信息"));
        assertTrue(texts(main).contains("营业执照"));
    }

    @Test
    public void paidPartnerBindsInfoWithThreePhotos() throws Exception {
        MainActivity main = partnerTab("13800000004");
        // This seed account is already at state 1, so the tab shows the binding form at once.
        assertTrue(texts(main).contains("学满满绑定信息"));
        // 缺哪一项就提示哪一项, 边填边试
        int[] fields = {R.id.et_name, R.id.et_phone, R.id.et_bank_no, R.id.et_school, R.id.et_content};
        String[] values = {"赵同学", "13800000004", "6222000011112222", "赵氏书法", "周末班"};
        String[] messages = {"请输入姓名", "请输入电话", "请输入银行卡号", "请输入学校名称", "请输入其他信息"};
        for (int i = 0; i < fields.length; i++) {
            tap(main.findViewById(R.id.tv_confirm));
            assertEquals(messages[i], lastToast());
            ((EditText) main.findViewById(fields[i])).setText(values[i]);
        }
        tap(main.findViewById(R.id.tv_confirm));
        assertEquals("请上传营业执照", lastToast());
        File photo = new File(main.getCacheDir(), "photo.png");
        // REPLACE_EXISTING lets the copy succeed if the file already exists in the cache
        // directory.
        Files.copy(new File("stubs/server/files/school5.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);

        // 营业执照: 拍照
        tap(main.findViewById(R.id.iv_license));
        clickInDialog("拍照");
        grantRequestedPermissions(main);
        Intent camera = nextStarted(main);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // 相机把照片写进 EXTRA_OUTPUT (FileProvider 的 cache-path, 即缓存目录)
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the photo where the camera was told to save it: "/cache/" is stripped from the
        // URI path and the rest is resolved under getCacheDir().
        Files.copy(photo.toPath(), new File(main.getCacheDir(), output.getPath().substring("/cache/".length())).toPath());
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        // 身份证两面: 相册
        String[] missing = {"请上传身份证正面", "请上传身份证反面"};
        int[] images = {R.id.iv_idcard1, R.id.iv_idcard2};
        for (int i = 0; i < images.length; i++) {
            tap(main.findViewById(R.id.tv_confirm));
            assertEquals(missing[i], lastToast());
            tap(main.findViewById(images[i]));
            clickInDialog("从相册选择");
            Intent album = nextStarted(main);
            assertEquals(Intent.ACTION_PICK, album.getAction());
            shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        tap(main.findViewById(R.id.tv_confirm));
        // Submitting all fields and three images shows the review message and moves the audit
        // state to 2.
        waitUntil(() -> texts(main).contains("您申请的成为学满满资料已审核中！"));
        assertTrue(texts(main).contains("详情请致电：010-65559999"));
        assertEquals("2", auditState(main));
    }

    @Test
    public void reviewStatusPages() {
        // 2: 资料审核中 (种子用户 1005), 在合伙人页卡
        MainActivity main = partnerTab("13800000005");
        assertTrue(texts(main).contains("您申请的成为学满满资料已审核中！"));
        assertTrue(texts(main).contains("详情请致电：010-65559999"));
        // 4 和 5: 单独的状态页 (学校列表里审核中的学校打开的就是 5)
        String[][] cases = {{"4", "您学满满资料再次评审审核中！"}, {"5", "您上传的学校资料正在审核中！"}};
        for (String[] c : cases) {
            // The status page is built directly with gradestate passed as a string extra.
            AddPartnerSuccessActivity page = Robolectric.buildActivity(AddPartnerSuccessActivity.class,
                    new Intent().putExtra("gradestate", c[0])).setup().get();
            assertTrue(texts(page).contains(c[1]));
            assertTrue(texts(page).contains("详情请致电：010-65559999"));
        }
    }

    // ---- 帮手 ----

    /** 登录, 点第二个页卡 (合伙人) */
    private static MainActivity partnerTab(String phone) {
        MainActivity main = loginToMain(phone);
        // Waits until business_phone is stored, which shows that the data fetched after login has
        // arrived before the tab is opened.
        waitUntil(() -> !"".equals(sp(main, "business_phone")));
        tap(main.findViewById(R.id.btn_main_tab2));
        return main;
    }

    /** 等加入介绍读到, 点 "点击加入", 打开在线支付页, 等价格读到 */
    private static AddPartnerActivity payPage(MainActivity main) {
        // On the partner tab tv_confirm is the join button that opens the introduction.
        tap(main.findViewById(R.id.tv_confirm));
        PartnerAdActivity ad = open(main, PartnerAdActivity.class);
        waitUntil(() -> texts(ad).toString().contains("免费入驻平台，发布学校和课程"));
        tap(ad.findViewById(R.id.tv_partner_add));
        AddPartnerActivity pay = open(ad, AddPartnerActivity.class);
        // The price shows that the order information has loaded.
        waitUntil(() -> "¥998.00".equals(((TextView) pay.findViewById(R.id.tv_order_price)).getText().toString()));
        return pay;
    }

    private static void fill(AddPartnerActivity pay, String name, String phone, String code) {
        ((EditText) pay.findViewById(R.id.et_name)).setText(name);
        ((EditText) pay.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) pay.findViewById(R.id.et_code)).setText(code);
    }

    private static String auditState(Activity activity) {
        return sp(activity, "user_audit_state");
    }

    private static String sp(Activity activity, String key) {
        // Reads the aframework_sp preferences file directly; a missing key gives "".
        return activity.getSharedPreferences("aframework_sp", Context.MODE_PRIVATE).getString(key, "");
    }

}
