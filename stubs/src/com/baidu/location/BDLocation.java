// 替身 (stand-in): 百度定位 SDK 的定位结果，由 LocationClient 按 stubs/location.properties 填写。
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {

    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeOffLineLocationNetworkFail = 68;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    /**
     * Unlike Baidu's BDLocation, which has public setters such as setLatitude and setLocType,
     * these fields are package-private, so only code in com.baidu.location can fill them.
     */
    int locType = TypeNone;
    // 没有坐标时为 Double.MIN_VALUE，与真 SDK 一致
    double latitude = Double.MIN_VALUE;
    double longitude = Double.MIN_VALUE;
    float radius, direction, speed;
    int satelliteNumber;
    String province, city, district, street, streetNumber, addrStr;
    List<Poi> poiList = new ArrayList<>();

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
