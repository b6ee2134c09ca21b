// 替身 (stand-in): 百度定位 SDK 的周边 POI，来自 stubs/location.properties 的 poi.N.* 设置。
package com.baidu.location;

public class Poi {

    private final String id;
    private final String name;
    private final String addr;

    public Poi(String id, String name, String addr) {
        this.id = id;
        this.name = name;
        this.addr = addr;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }
}
