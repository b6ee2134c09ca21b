/*
 * Static helpers for request code. They build parameter maps with the stored user id, read login
 * state from SpUtils and parse the server's code/data envelope with fastjson. They also provide
 * device id, SMS token, cache path and image orientation utilities. filterJson and parseJson share
 * the tolerant parseObject, so blank or malformed text reads as failure and as an empty list
 * rather than throwing. getBitmapDegree and rotateBitmapByDegree pair up: the angle read from EXIF
 * is the angle the second one rotates by.
 */
package cn.melvirio.xmm.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.SpUtils;

/**
 * 请求参数、登录状态和返回数据的解析。
 * 服务器返回 {"code":1,"msg":"...","data":[...]}: code 1 成功, 0 失败 (msg 提示用户), -1 登录失效;
 * data 总是数组, 单个对象、字符串或数字也是只有一个元素的数组。
 */
public class APIUtils {

    /**
     * 请求参数: 返回新的 Map, 调用者再放入自己的参数
     *
     * @param value 本次请求的主要值 (方法名、id、手机号等)
     */
    public static Map<String, String> getParams(String value) {
        // Returns a new mutable map on each call, so one request's parameters never leak into
        // another.
        return new HashMap<String, String>();
    }

    /**
     * 当前用户的请求参数: getParams(getUserId()) 加上 userid
     */
    public static Map<String, String> getParamsUserid() {
        String userId = getUserId();
        Map<String, String> params = getParams(userId);
        params.put("userid", userId);
        return params;
    }

    /**
     * 当前用户 id (UserInfo.saveUserInfo 保存), 未登录时为 ""
     */
    public static String getUserId() {
        return (String) SpUtils.getData(AfApplication.appContext, "user_id", "");
    }

    /**
     * 是否已登录: 登录成功时保存了 is_login 和用户 id
     */
    public static boolean isLogin() {
        // Both conditions must hold: a stored is_login flag without a stored user_id still reads
        // as logged out.
        return (Boolean) SpUtils.getData(AfApplication.appContext, "is_login", false) && !TextUtils.isEmpty(getUserId());
    }

    /**
     * 请求是否成功 (code 1); 空的或不是 JSON 的内容为失败
     */
    public static boolean filterJson(String json) {
        JSONObject object = parseObject(json);
        // getIntValue yields 0 when "code" is absent, so a reply without a code fails like code 0
        // or -1.
        return object != null && object.getIntValue("code") == 1;
    }

    /**
     * 把 data 数组解析成 List, 没有数据时为空 List
     */
    public static <T> List<T> parseJson(String json, Class<T> clazz) {
        JSONObject object = parseObject(json);
        // Unparsable text or a reply without data gives a new empty ArrayList, never null, so
        // callers can iterate directly.
        JSONArray data = object == null ? null : object.getJSONArray("data");
        return data == null ? new ArrayList<T>() : data.toJavaList(clazz);
    }

    private static JSONObject parseObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Any parse exception is swallowed and becomes null, which both callers treat as
            // failure.
            return JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 设备 id (短信接口的请求头 devid)
     */
    public static String getUniqueID() {
        // A null ANDROID_ID is turned into an empty string, so the returned header value is never
        // null.
        String id = Settings.Secure.getString(AfApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 短信 token 的时间戳 (毫秒)
     */
    public static String getSmsTokenTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 短信 token: MD5(phone + t), 32 位小写, 服务器用同样的方法校验
     */
    public static String getSmsToken(String t, String phone) {
        try {
            StringBuilder sb = new StringBuilder();
            // The order phone + t must match what the server hashes. Each of the 16 digest bytes
            // becomes two lowercase hex digits, giving 32 characters. %02x keeps leading zeros, so
            // 0x0a prints "0a", and a negative byte such as -1 prints "ff".
            for (byte b : MessageDigest.getInstance("MD5").digest((phone + t).getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure yields an empty token instead of an exception.
            return "";
        }
    }

    /**
     * 缓存目录: 有外部存储时用外部缓存目录, 否则用内部缓存目录
     */
    public static String getCacheDir(Context context) {
        File dir = null;
        // The external cache is tried when storage is mounted or not removable.
        // getExternalCacheDir can still return null, and then the internal cache directory is
        // used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            dir = context.getExternalCacheDir();
        }
        return (dir != null ? dir : context.getCacheDir()).getPath();
    }

    /**
     * 读取图片的旋转角度 (EXIF), 0/90/180/270
     */
    public static int getBitmapDegree(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL. Mirrored and transposed orientations also
            // land in default, so only the three plain rotations give a non-zero angle.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // An unreadable file gives 0, so a chained rotate call leaves the bitmap as it is.
            return 0;
        }
    }

    /**
     * 按角度旋转图片, bitmap 为 null 时返回 null
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        // With degree 0 the same instance comes back untouched, so callers must not assume they
        // got a new bitmap.
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back the source object, so the input is recycled only when a
        // different bitmap came back. After a real rotation, the caller's original reference is
        // recycled and must not be drawn.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
