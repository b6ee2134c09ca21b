/*
 * Groups independent static helpers for an Android app: debug logging and toasts, reading and
 * checking TextView text, number, phone and date formatting, screen metrics and status-bar
 * padding, version lookup, opening the browser, dialer and clipboard, and measuring or emptying
 * the cache directories. The toast helper is reused by the system-action methods to report
 * failures, and the cache methods share two recursive file walkers.
 */
package cn.melvirio.aframework.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 常用工具：提示、文本校验、格式化、系统功能（浏览器、电话、剪贴板）、缓存等
 */
public class AtyUtils {

    /**
     * 是否调试模式，控制 i() 日志输出
     */
    public static boolean isDebug = true;

    /**
     * 未指定输入格式时可识别的服务器日期格式（带时间的在前）
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss",
            "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd"};

    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more; matches() needs the whole
     * string, so surrounding spaces fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /*************************************** 日志、提示 ***************************************/

    public static void i(String tag, String msg) {
        if (isDebug) {
            // Concatenating with "" turns a null msg into the text "null".
            Log.i(tag, "" + msg);
        }
    }

    /**
     * @param isCenter 是否在屏幕中间显示
     */
    public static void showShort(Context context, CharSequence text, boolean isCenter) {
        showToast(context, text, Toast.LENGTH_SHORT, isCenter);
    }

    public static void showLong(Context context, CharSequence text, boolean isCenter) {
        showToast(context, text, Toast.LENGTH_LONG, isCenter);
    }

    private static void showToast(Context context, CharSequence text, int duration, boolean isCenter) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    /*************************************** 文本 ***************************************/

    /**
     * 去掉首尾空格的文本
     */
    public static String getText(TextView textView) {
        // A null view reads as an empty string, so isTextEmpty is true for it and isSameText
        // treats two null views as equal.
        return textView == null ? "" : textView.getText().toString().trim();
    }

    public static boolean isTextEmpty(TextView textView) {
        return TextUtils.isEmpty(getText(textView));
    }

    public static boolean isSameText(TextView textView1, TextView textView2) {
        return TextUtils.equals(getText(textView1), getText(textView2));
    }

    /**
     * 是否是手机号（11 位，1 开头）
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 隐藏手机号中间四位：138****1234
     */
    public static String formatMobile(String mobile) {
        if (mobile == null) {
            return "";
        }
        if (mobile.length() != 11) {
            return mobile;
        }
        // Keeps the first three and last four characters: "13812345678" becomes "138****5678";
        // other lengths come back unchanged.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * 补足两位：1 → "01"
     */
    public static String formatInt(int i) {
        // Pads to at least two digits: 5 gives "05", 123 stays "123".
        return String.format(Locale.US, "%02d", i);
    }

    /**
     * 保留两位小数（四舍五入）
     */
    public static String get2Point(double d) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so 2.675 rounds up
        // to "2.68" rather than down from binary error; 3 gives "3.00".
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 保留两位小数；空或不是数字时为 "0.00"
     */
    public static String get2Point(String s) {
        try {
            // Null or non-numeric input throws inside the try and yields "0.00"; " 3.1 " gives
            // "3.10".
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0.00";
        }
    }

    /**
     * 把 list 按 size 个一组拆分
     */
    public static <T> List<List<T>> splitList(List<T> list, int size) {
        List<List<T>> result = new ArrayList<>();
        if (list == null || size <= 0) {
            return result;
        }
        // Five items with size 2 give [a,b], [c,d], [e]; each group is copied out of the subList
        // view, so later edits to the source list don't reach the result.
        for (int i = 0; i < list.size(); i += size) {
            result.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return result;
    }

    /*************************************** 日期 ***************************************/

    /**
     * 服务器日期 → "yyyy-MM-dd"
     */
    public static String getFormatData(String date) {
        return getFormatData(date, "yyyy-MM-dd");
    }

    /**
     * 服务器日期 → outPattern
     */
    public static String getFormatData(String date, String outPattern) {
        return getFormatData(date, outPattern, null);
    }

    /**
     * inPattern 格式的日期 → outPattern；inPattern 为 null 时按常见的服务器格式识别。
     * 空日期返回 ""，无法识别时原样返回
     */
    public static String getFormatData(String date, String outPattern, String inPattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // parse() reads from the start and ignores trailing text, so date-only patterns would also
        // match strings with a time and drop it; that is why the patterns with a time come first.
        String[] patterns = inPattern == null ? DATE_PATTERNS : new String[]{inPattern};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.getDefault());
                // Strict parsing rejects out-of-range fields such as month 13 instead of rolling
                // them into the next year.
                in.setLenient(false);
                Date d = in.parse(date.trim());
                // Example: "2020/01/02 08:30" fails the first three patterns, matches "yyyy/MM/dd
                // HH:mm" and formats to "2020-01-02".
                return new SimpleDateFormat(outPattern, Locale.getDefault()).format(d);
            } catch (ParseException ignored) {
            }
        }
        // Only ParseException is caught, so text matching no pattern comes back as given, while a
        // malformed pattern string still throws from the SimpleDateFormat constructor.
        return date;
    }

    public static Date getDateBefore(Date date, int days) {
        return getDateAfter(date, -days);
    }

    public static Date getDateAfter(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries into months and years: January 31 plus one day is February 1.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /*************************************** 屏幕 ***************************************/

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive results: 10dp at density 2.75 is 27.5, which
        // gives 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 状态栏高度
     */
    public static int getStatusHeight(Context context) {
        // Looks the system dimension up by name and returns 0 when the platform has none.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 沉浸式状态栏：给 view 加上状态栏高度的顶部内边距（固定高度的 view 同时加高）。view 为 null 时不处理
     */
    public static void setPaddingTop(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        int statusHeight = getStatusHeight(context);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a fixed pixel height grows; MATCH_PARENT and WRAP_CONTENT are negative constants
        // and keep their mode. Each call adds the height again, so call it once per view.
        if (params != null && params.height > 0) {
            params.height += statusHeight;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * 屏蔽长按（如 WebView 的文字选择菜单）
     */
    public static void cancelLongClick(View view) {
        view.setLongClickable(false);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the view's own long-press handling,
                // such as text selection, doesn't run.
                return true;
            }
        });
    }

    /*************************************** 应用、系统 ***************************************/

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for basic package info only; any exception becomes null, which the
            // callers turn into 0 or "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 用浏览器打开网址（如新版本下载地址）
     */
    public static void openBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            showShort(context, "链接地址无效", false);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showShort(context, "未找到可用的浏览器", false);
        }
    }

    /**
     * 直接拨打电话（需已获得 CALL_PHONE 权限，否则打开拨号界面）
     */
    public static void callPhone(Activity activity, String phone) {
        Uri uri = Uri.parse("tel:" + (phone == null ? "" : phone.trim()));
        try {
            // Without CALL_PHONE, ACTION_CALL throws SecurityException; ACTION_DIAL only fills in
            // the number and needs no permission.
            activity.startActivity(new Intent(Intent.ACTION_CALL, uri));
        } catch (SecurityException e) {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
        } catch (ActivityNotFoundException e) {
            showShort(activity, "无法拨打电话", false);
        }
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copyText(Activity activity, String text) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // "text" is the clip's label, not its content.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            showShort(activity, "复制成功", false);
        }
    }

    /*************************************** 缓存 ***************************************/

    /**
     * 缓存大小（内部 + 外部缓存目录），为空时是 "0.0Byte"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // The external cache counts only while external storage is mounted; clearAllCache applies
        // the same check.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable directory or an I/O error, which counts as 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * 删除目录里的内容（保留目录本身）
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Subdirectories are emptied first because File.delete fails on a non-empty
                    // directory; the top directory is never passed to delete, so it stays.
                    deleteDir(f);
                }
                f.delete();
            }
        }
    }

    private static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            // Under 1024 bytes the double prints as is, e.g. 512 gives "512.0Byte".
            return size + "Byte";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = kb;
        int i = 0;
        // Divides by 1024 per unit up to TB: 1536 bytes gives "1.50KB" and 3145728 bytes gives
        // "3.00MB"; anything larger stays in TB.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[i];
    }
}
