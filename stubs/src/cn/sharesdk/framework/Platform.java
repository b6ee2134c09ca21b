// 替身 (stand-in): ShareSDK 3.x 的第三方平台。本机没有第三方登录和分享服务：授权 (authorize) 和获取用户信息
// (showUser，action 8 = ACTION_USER_INFOR) 以设置文件中该平台的账号完成 (见 ShareSDK)，没有配置账号时回调 onError；
// 分享 (share) 总是完成。回调在主线程异步送出。
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Properties;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /**
     * 替身没有客户端授权和网页授权之分
     */
    public void SSOSetting(boolean disabled) {
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING);
    }

    /**
     * 获取用户信息；account 为 null 时取授权账号自己
     */
    public void showUser(String account) {
        // The account argument is ignored, so the result is always this platform's configured
        // account, whereas ShareSDK looks up the account that is passed in.
        signIn(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        // The params are ignored and nothing is sent; the listener only gets onComplete with an
        // empty map, unlike ShareSDK, which posts the content to the platform.
        callback(ACTION_SHARE, new HashMap<String, Object>(), null);
    }

    private void signIn(int action) {
        Properties p = ShareSDK.readAccounts();
        String userId = p.getProperty(name + ".userId", "").trim();
        if (userId.isEmpty()) {
            callback(action, null, new Throwable("没有配置 " + name + " 的账号"));
            return;
        }
        db.set(userId, p.getProperty(name + ".userName", ""), p.getProperty(name + ".userIcon", ""),
                p.getProperty(name + ".userGender"));
        HashMap<String, Object> res = new HashMap<>();
        res.put("openid", db.getUserId());
        res.put("nickname", db.getUserName());
        res.put("headimgurl", db.getUserIcon());
        res.put("sex", "f".equals(db.getUserGender()) ? 2 : "m".equals(db.getUserGender()) ? 1 : 0);
        callback(action, res, null);
    }

    private void callback(final int action, final HashMap<String, Object> res, final Throwable error) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    l.onError(Platform.this, action, error);
                } else {
                    l.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    /**
     * 分享内容；替身只保存，不发送
     */
    public static class ShareParams {

        private final HashMap<String, Object> params = new HashMap<>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImageData(Bitmap imageData) {
            params.put("imageData", imageData);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public HashMap<String, Object> toMap() {
            return params;
        }
    }
}
