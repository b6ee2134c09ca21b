/*
 * Checks runtime permissions and answers true only when every permission in the list is granted.
 */
package cn.melvirio.aframework.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.List;

/**
 * 运行时权限检查
 */
public class PermissionUtils {

    /**
     * 是否已获得全部权限
     */
    public static boolean hasPermission(Context context, List<String> permissions) {
        // Stops at the first permission not granted. An empty list yields true, and a null list
        // throws NullPointerException.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
