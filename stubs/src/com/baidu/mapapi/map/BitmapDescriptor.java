// 替身 (stand-in): 百度地图 SDK 的图标描述；替身不画自定义图标，只作为 MyLocationConfiguration 的参数类型。
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    private BitmapDescriptor() {
    }
}
