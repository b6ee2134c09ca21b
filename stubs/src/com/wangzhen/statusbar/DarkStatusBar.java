// Stand-in for the wangzhen StatusBar library (com.wangzhen.statusbar.DarkStatusBar): switches the status-bar
// icons between dark and light with SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (API 23+; older systems are left as they are).
package com.wangzhen.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.wangzhen.statusbar.listener.StatusBar;

public class DarkStatusBar implements StatusBar {

    private static final DarkStatusBar INSTANCE = new DarkStatusBar();

    public static StatusBar get() {
        return INSTANCE;
    }

    @Override
    public void fitDark(Activity activity) {
        setLightStatusBar(activity, true);
    }

    @Override
    public void fitLight(Activity activity) {
        setLightStatusBar(activity, false);
    }

    private static void setLightStatusBar(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
