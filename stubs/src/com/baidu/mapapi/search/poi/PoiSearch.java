// 替身 (stand-in): 百度 POI 检索。本机没有百度检索服务，在 stubs/pois.json 的 POI (见 PoiStore) 中计算：
// 城市内检索按城市和关键字 (名称或地址) 过滤，区域检索按矩形，周边检索按半径；每页 10 条，页码从 0 起，
// 翻过最后一页得到空页；一条都没有时为 RESULT_NOT_FOUND。结果在主线程异步回调；destroy() 之后不再回调。
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiStore;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private static final int PAGE_CAPACITY = 10;

    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    private PoiSearch() {
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiStore.Entry> found = new ArrayList<>();
        for (PoiStore.Entry e : PoiStore.load()) {
            if (PoiStore.sameCity(e.city, option.city) && PoiStore.matches(e, option.keyword)) {
                found.add(e);
            }
        }
        deliverPage(found, option.pageNum);
        // Always true, as for every search here; the SDK returns whether the request could be
        // sent.
        return true;
    }

    public boolean searchInBound(PoiBoundSearchOption option) {
        List<PoiStore.Entry> found = new ArrayList<>();
        for (PoiStore.Entry e : PoiStore.load()) {
            if (option.bound.contains(e.location) && PoiStore.matches(e, option.keyword)) {
                found.add(e);
            }
        }
        deliverPage(found, option.pageNum);
        return true;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        List<PoiStore.Entry> found = new ArrayList<>();
        for (PoiStore.Entry e : PoiStore.load()) {
            if (PoiStore.distance(e.location, option.location) <= option.radius && PoiStore.matches(e, option.keyword)) {
                found.add(e);
            }
        }
        // With comprehensive, the default, results keep the data file's order rather than the
        // SDK's relevance ranking.
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<PoiStore.Entry>() {
                @Override
                public int compare(PoiStore.Entry a, PoiStore.Entry b) {
                    return Double.compare(PoiStore.distance(a.location, option.location),
                            PoiStore.distance(b.location, option.location));
                }
            });
        }
        deliverPage(found, option.pageNum);
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        final PoiDetailSearchResult result = new PoiDetailSearchResult();
        for (PoiStore.Entry e : PoiStore.load()) {
            if (e.uid.equals(option.poiUid)) {
                result.poiInfoList.add(e.toPoiInfo());
            }
        }
        result.error = result.poiInfoList.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        PoiStore.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }

    public boolean searchPoiIndoor(PoiIndoorOption option) {
        final PoiIndoorResult result = new PoiIndoorResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        PoiStore.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiIndoorResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private void deliverPage(List<PoiStore.Entry> found, int pageNum) {
        final PoiResult result = new PoiResult();
        result.error = found.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        for (int i = pageNum * PAGE_CAPACITY; i >= 0 && i < found.size() && i < (pageNum + 1) * PAGE_CAPACITY; i++) {
            result.allPoi.add(found.get(i).toPoiInfo());
        }
        PoiStore.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}
