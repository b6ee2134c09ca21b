// 替身 (stand-in): 百度地图 SDK 的投影：经纬度与地图控件上的像素坐标互换。
// 墨卡托投影，级别 z 时每像素 2^(18-z) 米 (赤道处)，地图中心在控件正中。
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private static final double R = 6378137.0;

    private final MapStatus status;
    private final int width, height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    private double metresPerPixel() {
        return Math.pow(2, 18 - status.zoom);
    }

    private static double mercatorY(double latitude) {
        return R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    /**
     * Uses only target and zoom; unlike the SDK projection, map rotation and overlook never change
     * the result, here or in fromScreen.
     */
    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        double mpp = metresPerPixel();
        double dx = R * Math.toRadians(latLng.longitude - status.target.longitude) / mpp;
        double dy = (mercatorY(latLng.latitude) - mercatorY(status.target.latitude)) / mpp;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 - dy));
    }

    public LatLng fromScreenLocation(Point point) {
        return point == null ? null : fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double x, double py) {
        double mpp = metresPerPixel();
        double lng = status.target.longitude + Math.toDegrees((x - width / 2.0) * mpp / R);
        double y = mercatorY(status.target.latitude) + (height / 2.0 - py) * mpp;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }
}
