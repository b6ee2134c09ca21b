// 替身 (stand-in): 百度矩形区域内 POI 检索的参数。
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLngBounds;

public class PoiBoundSearchOption {

    LatLngBounds bound;
    String keyword;
    int pageNum;

    public PoiBoundSearchOption bound(LatLngBounds bound) {
        this.bound = bound;
        return this;
    }

    public PoiBoundSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiBoundSearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }
}
