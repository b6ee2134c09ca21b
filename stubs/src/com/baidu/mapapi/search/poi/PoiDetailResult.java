// 替身 (stand-in): 百度 POI 详情检索的旧版结果；替身不再送出 (详情结果用 PoiDetailSearchResult)。
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
