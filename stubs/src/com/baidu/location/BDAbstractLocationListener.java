// 替身 (stand-in): 百度定位 SDK (LocSDK 7.x) 的定位回调抽象类，本机没有百度定位服务。
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {

    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
