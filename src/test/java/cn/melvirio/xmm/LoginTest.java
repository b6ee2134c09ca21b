package cn.melvirio.xmm;

import org.junit.Test;

import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.ui.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5–J9: 登录, 注册, 找回密码
 */
public class LoginTest extends AppTest {

    @Test
    public void passwordLoginStoresUserAndOpensMain() {
        LoginActivity activity = login("13800000001", "123456");
        waitToast("登录成功");
        assertTrue(API.isLogin());
        assertEquals("1001", API.getUserId());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
