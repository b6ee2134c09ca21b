package cn.melvirio.xmm;

import com.bumptech.glide.request.target.ViewTarget;

import java.lang.reflect.Field;

import cn.melvirio.xmm.app.MyApplication;

/**
 * Robolectric 每个测试都新建应用, 而 Glide 3 的 ViewTarget.setTagId 在一个进程里只许调用一次:
 * 先把它复位, 再照常启动 MyApplication.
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
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
