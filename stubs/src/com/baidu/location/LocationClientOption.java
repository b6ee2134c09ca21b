// 替身 (stand-in): 百度定位 SDK 的定位参数；替身用到定位间隔和是否要地址、周边 POI，其余设置照收不用。
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    private String coorType = "gcj02";
    private int scanSpan;
    boolean isNeedAddress, isNeedLocationPoiList;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    /**
     * 定位间隔 (毫秒)；小于 1000 时只定位一次
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
        this.isNeedLocationPoiList = isNeedLocationPoiList;
    }

    /**
     * This setter and those below it are ignored here, whereas in Baidu's SDK they change how
     * locations are found, for example whether GPS is opened.
     */
    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void disableCache(boolean disable) {
    }
}
