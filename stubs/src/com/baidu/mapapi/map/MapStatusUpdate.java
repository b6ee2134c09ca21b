// 替身 (stand-in): 百度地图 SDK 的地图状态变更，由 MapStatusUpdateFactory 生成。
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final LatLng target;
    private final float zoom;

    /**
     * target 为 null 保持中心点，zoom 为 NaN 保持缩放级别
     */
    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus apply(MapStatus status) {
        return new MapStatus(target != null ? target : status.target, Float.isNaN(zoom) ? status.zoom : zoom);
    }
}
