package cn.melvirio.xmm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.melvirio.aframework.widget.gridpassword.GridPasswordView;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.xmm.ui.first.FirstFragment;
import cn.melvirio.xmm.ui.fourth.FourthFragment;
import cn.melvirio.xmm.ui.fourth.activity.BindPhoneActivity;
import cn.melvirio.xmm.ui.fourth.activity.UserInfoActivity;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J42–J52: "我的" 页卡: 资料, 绑定, 支付密码, 各种结算账户, 钱包
 */
public class MeTest extends AppTest {

    private MainActivity main;

    /** 登录, 点第四个页卡, 等头部的昵称出来; 返回页卡的视图 */
    private View meTab(String phone) {
        main = loginToMain(phone);
        main.findViewById(R.id.btn_main_tab4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View me = fragment(main, FourthFragment.class).getView();
        waitUntil(() -> text(me, R.id.tv_user_name).length() > 0);
        return me;
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 隔一会儿再点 (FastClickUtil 把 500 ms 内的第二次点击当作误触) */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapText(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        click(activity.getWindow().getDecorView(), text);
    }

    /** 取出 from 打开的下一个页面的 Intent, 检查页面类 */
    private static Intent started(Activity from, Class<? extends Activity> cls) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** 把 child 结束时的结果交回打开它的 parent */
    private static void returnResult(Activity parent, Intent startedWith, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(startedWith, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ViewPager 各页的文字 (等列表加载出来) */
    private static List<String> page(Activity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        return out;
    }

    @Test
    public void profileHeaderShowsBadgeAndInviteCodeForMerchantOnly() {
        View me = meTab("13800000002");
        assertEquals("王校长", text(me, R.id.tv_user_name));
        assertEquals("认证商户", text(me, R.id.tv_user_auth));
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_user_auth).getVisibility());
        assertEquals("我的邀请码：XM1002", text(me, R.id.tv_invite_code));

        me = meTab("13800000001");// 普通用户, 买过课程
        assertEquals("认证用户", text(me, R.id.tv_user_auth));
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_user_auth).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.tv_invite_code).getVisibility());
    }

    @Test
    public void editProfileUploadsCroppedAvatarAndRefreshesBothHeaders() throws Exception {
        View me = meTab("13800000006");
        String oldAvatar = (String) cn.melvirio.aframework.utils.SpUtils.getData(main, "user_avatar", "");
        tap(me.findViewById(R.id.iv_user_avatar));
        UserInfoActivity info = open(main, UserInfoActivity.class);
        waitUntil(() -> text(info.getWindow().getDecorView(), R.id.et_nick_name).equals("孙同学"));

        // 头像: 从相册选一张, 裁成 1:1
        tap(info.findViewById(R.id.iv_user_avatar));
        clickInDialog("从相册选择");
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/server/files/avatar.png"))));
        Intent crop = started(info, CropImageActivity.class);
        assertEquals(1, crop.getIntExtra("CROP_IMAGE_EXTRA_ASPECT_X", 0));
        assertEquals(1, crop.getIntExtra("CROP_IMAGE_EXTRA_ASPECT_Y", 0));
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        click(cropper.getWindow().getDecorView(), "完成");
        returnResult(info, crop, cropper);

        ((EditText) info.findViewById(R.id.et_nick_name)).setText("孙老师");
        tap(info.findViewById(R.id.tv_user_sex));
        ((WheelView) latestDialog().findViewById(R.id.af_wheel_view)).setCurrentItem(2);
        clickInDialog("确定");
        assertEquals("保密", text(info.getWindow().getDecorView(), R.id.tv_user_sex));
        ((EditText) info.findViewById(R.id.et_real_name)).setText("孙丽丽");
        tapText(info, "保存");
        waitUntil(info::isFinishing);

        // 头部和首页顶栏都刷新
        waitUntil(() -> text(me, R.id.tv_user_name).equals("孙老师"));
        View home = fragment(main, FirstFragment.class).getView();
        waitUntil(() -> text(home, R.id.tv_user_name).equals("孙老师"));
        String avatar = (String) cn.melvirio.aframework.utils.SpUtils.getData(main, "user_avatar", "");
        assertFalse(avatar.equals(oldAvatar));
    }

    @Test
    public void bindPhoneWithSmsCodeShowsTheNewPhone() {
        View me = meTab("13800000005");
        tap(me.findViewById(R.id.iv_user_avatar));
        UserInfoActivity info = open(main, UserInfoActivity.class);
        waitUntil(() -> text(info.getWindow().getDecorView(), R.id.tv_user_phone).equals("13800000005"));
        tap(info.findViewById(R.id.tv_user_phone));
        Intent intent = started(info, BindPhoneActivity.class);
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        ((EditText) bind.findViewById(R.id.et_login_phone)).setText("13900000005");
        tap(bind.findViewById(R.id.tv_login_code));
        waitUntil(() -> server.lastSmsCode("13900000005") != null);
        ((EditText) bind.findViewById(R.id.et_login_code)).setText(server.lastSmsCode("13900000005"));
        ((EditText) bind.findViewById(R.id.et_login_pwd)).setText("654321");
        tap(bind.findViewById(R.id.tv_login_ok));
        waitUntil(bind::isFinishing);
        returnResult(info, intent, bind);
        assertEquals("13900000005", text(info.getWindow().getDecorView(), R.id.tv_user_phone));
    }
}
