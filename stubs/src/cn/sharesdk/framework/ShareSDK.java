// 替身 (stand-in): ShareSDK 3.x 的入口。第三方账号取自设置文件 stubs/sharesdk.properties
// (相对工作目录；系统属性 stubs.sharesdk.file 可指向别处)，每次授权时重新读取；文件不存在时所有平台都没有账号。
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;

public class ShareSDK {

    public static final String SETTINGS_PROPERTY = "stubs.sharesdk.file";
    public static final String SETTINGS_DEFAULT = "stubs/sharesdk.properties";

    private static final HashMap<String, Platform> platforms = new HashMap<>();

    /**
     * 按平台名 (Wechat.NAME 等) 取平台，同名返回同一个对象；未知平台名返回 null
     */
    public static synchronized Platform getPlatform(String name) {
        // Only these four names are known here; ShareSDK also returns its other platforms, such as
        // QZone, by name.
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    static Properties readAccounts() {
        Properties p = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(
                System.getProperty(SETTINGS_PROPERTY, SETTINGS_DEFAULT)), StandardCharsets.UTF_8)) {
            p.load(reader);
        } catch (Exception ignored) {
            // 没有设置文件：没有账号
        }
        return p;
    }
}
