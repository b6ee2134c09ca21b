// Stand-in for com.anthonycr.grant:permissions (Grant 1.x, not served): requests missing permissions and dispatches the results.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 只申请还没有的权限; Activity 的 onRequestPermissionsResult 要转给 notifyPermissionsChange
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 1;
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    private final List<Pending> pendings = new ArrayList<>();

    private static class Pending {
        final PermissionsResultAction action;
        final Set<String> waiting;

        Pending(PermissionsResultAction action, Set<String> waiting) {
            this.action = action;
            this.waiting = waiting;
        }
    }

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        Set<String> missing = new HashSet<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                // When nothing is missing, onGranted runs at once on the calling thread; Grant's
                // result action posts it to a main-looper Handler instead.
                action.onGranted();
            }
            return;
        }
        if (action != null) {
            pendings.add(new Pending(action, missing));
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void notifyPermissionsChange(String[] permissions, int[] results) {
        List<Runnable> callbacks = new ArrayList<>();
        synchronized (this) {
            Iterator<Pending> iterator = pendings.iterator();
            while (iterator.hasNext()) {
                final Pending pending = iterator.next();
                String denied = null;
                for (int i = 0; i < permissions.length && i < results.length; i++) {
                    if (pending.waiting.contains(permissions[i])) {
                        if (results[i] == PackageManager.PERMISSION_GRANTED) {
                            pending.waiting.remove(permissions[i]);
                        } else {
                            denied = permissions[i];
                            break;
                        }
                    }
                }
                if (denied != null || pending.waiting.isEmpty()) {
                    iterator.remove();
                    final String permission = denied;
                    callbacks.add(new Runnable() {
                        @Override
                        public void run() {
                            if (permission != null) {
                                pending.action.onDenied(permission);
                            } else {
                                pending.action.onGranted();
                            }
                        }
                    });
                }
            }
        }
        // 在锁外回调, 回调里可以再次申请权限
        for (Runnable callback : callbacks) {
            // Callbacks run synchronously on whichever thread called notifyPermissionsChange,
            // whereas Grant posts onGranted and onDenied to the main looper.
            callback.run();
        }
    }
}
