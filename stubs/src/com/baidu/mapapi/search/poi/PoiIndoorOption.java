// 替身 (stand-in): 百度室内 POI 检索的参数；替身没有室内数据。
package com.baidu.mapapi.search.poi;

public class PoiIndoorOption {

    /**
     * Every setter ignores its argument, unlike the SDK's.
     */
    public PoiIndoorOption poiIndoorBid(String bid) {
        return this;
    }

    public PoiIndoorOption poiIndoorWd(String wd) {
        return this;
    }

    public PoiIndoorOption poiFloor(String floor) {
        return this;
    }

    public PoiIndoorOption poiCurrentPage(int currentPage) {
        return this;
    }

    public PoiIndoorOption poiPageSize(int pageSize) {
        return this;
    }
}
