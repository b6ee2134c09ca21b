// 替身 (stand-in): 百度地图检索 SDK 的 POI 信息，替身取自 stubs/pois.json (见 PoiStore)。
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String uid;
    public String name;
    public String address;
    public String province;
    public String city;
    public String area;
    public LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
