// 替身 (stand-in): 百度 POI 详情检索的结果。
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiDetailSearchResult extends SearchResult {

    List<PoiInfo> poiInfoList = new ArrayList<>();

    public List<PoiInfo> getPoiInfoList() {
        return poiInfoList;
    }
}
