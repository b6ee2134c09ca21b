// 替身 (stand-in): 百度周边检索的排序方式。
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    comprehensive, distance_from_near_to_far
}
