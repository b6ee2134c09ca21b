// Stand-in for the wangzhen StatusBar library (com.wangzhen.statusbar.listener.StatusBar).
package com.wangzhen.statusbar.listener;

import android.app.Activity;

public interface StatusBar {

    /** 状态栏图标和文字用深色 (适合浅色状态栏) */
    void fitDark(Activity activity);

    /** 状态栏图标和文字用浅色 */
    void fitLight(Activity activity);
}
