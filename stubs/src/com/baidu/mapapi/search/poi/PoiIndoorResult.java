// 替身 (stand-in): 百度室内 POI 检索的结果；替身没有室内数据，总是 RESULT_NOT_FOUND。
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
