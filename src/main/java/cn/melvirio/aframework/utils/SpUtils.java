/*
 * Stores key-value pairs in one private SharedPreferences file, picking the typed setter from each
 * value's runtime class and reading values back untyped from the file's full map.
 */
package cn.melvirio.aframework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类：用户数据（user_*、is_login 等）存在框架自己的文件里，
 * clearData 只清这个文件（应用自己的 "xmm" 文件不受影响）。
 */
public class SpUtils {

    private static final String FILE_NAME = "aframework_sp";

    private static SharedPreferences getSp(Context context) {
        // Going through the application context lets any Context reach the same file.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，按值的类型存储；值为 null 时删除该 key（读取时返回默认值）
     */
    public static void putData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as Double, is stored as its toString() text, so putting 1.5d
            // reads back as the String "1.5".
            editor.putString(key, value.toString());
        }
        // apply() updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 读取数据，没有保存过时返回 defaultValue
     */
    public static Object getData(Context context, String key, Object defaultValue) {
        // The value returns in the type it was saved with, so a caller's cast must match that
        // type, not the default's.
        Object value = getSp(context).getAll().get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * 清除保存的全部数据（退出登录、登录失效）
     */
    public static void clearData(Context context) {
        getSp(context).edit().clear().apply();
    }
}
