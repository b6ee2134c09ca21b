// 替身 (stand-in): 百度地理编码检索。本机没有百度检索服务，按 stubs/pois.json 的 POI (见 PoiStore) 计算：
// 逆地理编码取离该点最近的 POI 的地址 (5 公里内)，附近 POI 为 1 公里内最近的 10 个；地理编码在城市内按名称或地址匹配。
// 结果在主线程异步回调；destroy() 之后不再回调。
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiStore;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {

    private static final double ADDRESS_RADIUS = 5000, POI_RADIUS = 1000;
    private static final int POI_COUNT = 10;

    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    private GeoCoder() {
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        // The file is read and searched on the calling thread and only the callback is posted,
        // whereas the SDK searches over the network.
        for (PoiStore.Entry e : PoiStore.load()) {
            if (PoiStore.sameCity(e.city, option.city) && option.address != null
                    && (e.name.contains(option.address) || e.address.contains(option.address) || option.address.contains(e.name))) {
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.location = e.location;
                result.address = option.address;
                break;
            }
        }
        PoiStore.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        // Always true; the SDK returns whether the request could be sent.
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        List<PoiStore.Entry> entries = PoiStore.load();
        Collections.sort(entries, new Comparator<PoiStore.Entry>() {
            @Override
            public int compare(PoiStore.Entry a, PoiStore.Entry b) {
                return Double.compare(PoiStore.distance(a.location, option.location),
                        PoiStore.distance(b.location, option.location));
            }
        });
        if (entries.isEmpty() || PoiStore.distance(entries.get(0).location, option.location) > ADDRESS_RADIUS) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            PoiStore.Entry nearest = entries.get(0);
            ReverseGeoCodeResult.AddressComponent detail = result.addressDetail;
            detail.province = nearest.province;
            detail.city = nearest.city;
            detail.district = nearest.district;
            detail.street = nearest.street;
            detail.streetNumber = nearest.streetNumber;
            result.address = (detail.province.equals(detail.city) ? "" : detail.province) + detail.city
                    + detail.district + detail.street + detail.streetNumber;
            for (PoiStore.Entry e : entries) {
                if (result.poiList.size() == POI_COUNT || PoiStore.distance(e.location, option.location) > POI_RADIUS) {
                    break;
                }
                result.poiList.add(e.toPoiInfo());
            }
        }
        PoiStore.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
