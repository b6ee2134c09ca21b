// 替身 (stand-in): 百度定位 SDK (LocSDK 7.x) 的定位回调接口，本机没有百度定位服务。
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
