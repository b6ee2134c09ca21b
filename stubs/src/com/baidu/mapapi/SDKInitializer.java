// 替身 (stand-in): 百度地图 SDK 的初始化入口。替身的地图、检索都在本机完成，不需要网络和 key。
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        // Only stores the context; Baidu's initialize also checks the API key from the manifest.
        SDKInitializer.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }
}
