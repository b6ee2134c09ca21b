package cn.melvirio.xmm;

import android.support.v4.content.FileProvider;

import com.bumptech.glide.request.target.ViewTarget;

import java.lang.reflect.Field;
import java.util.Map;

import cn.melvirio.xmm.app.MyApplication;

/**
 * Robolectric 每个测试都新建应用 (数据目录也是新的), 而进程里的静态状态还在: Glide 3 的
 * ViewTarget.setTagId 只许调用一次, FileProvider 记着上个测试的目录. 先把它们复位, 再照常启动 MyApplication.
 */
public class TestApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
                Field field = ViewTarget.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, name.equals("tagId") ? null : Boolean.FALSE);
            }
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
