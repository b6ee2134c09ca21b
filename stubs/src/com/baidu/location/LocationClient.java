// 替身 (stand-in): 百度定位 SDK 的定位客户端。本机没有定位服务，位置、地址和周边 POI 取自设置文件
// stubs/location.properties (相对工作目录；系统属性 stubs.location.file 可指向别处)，每次定位时重新读取。
// 定位结果在主线程送给监听器：start() 时、requestLocation() 时，以及启动期间每隔 scanSpan 毫秒一次。
// 设置文件不存在时送出 TypeCriteriaException (62，无法获取有效定位依据)。
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {

    public static final String SETTINGS_PROPERTY = "stubs.location.file";
    public static final String SETTINGS_DEFAULT = "stubs/location.properties";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    private final Runnable once = new Runnable() {
        @Override
        public void run() {
            if (started) {
                deliver();
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
        handler.removeCallbacks(once);
    }

    /**
     * @return 0 请求已发出，1 客户端未启动
     */
    public int requestLocation() {
        // Only 0 or 1 comes back here; Baidu's client also answers 2 when no listener is
        // registered and 6 when requests come too close together.
        if (!started) {
            return 1;
        }
        handler.post(once);
        return 0;
    }

    /**
     * 没有网络时的离线定位；替身与 requestLocation 相同
     */
    public int requestOfflineLocation() {
        return requestLocation();
    }

    private void deliver() {
        BDLocation location = readLocation();
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation readLocation() {
        BDLocation location = new BDLocation();
        File file = new File(System.getProperty(SETTINGS_PROPERTY, SETTINGS_DEFAULT));
        Properties p = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            p.load(reader);
        } catch (Exception e) {
            location.locType = BDLocation.TypeCriteriaException;
            return location;
        }
        location.locType = Integer.parseInt(p.getProperty("locType", "161").trim());
        if (location.locType != BDLocation.TypeGpsLocation && location.locType != BDLocation.TypeNetWorkLocation
                && location.locType != BDLocation.TypeOffLineLocation) {
            return location;
        }
        // The file's coordinates are returned as they are and the option's coorType is ignored,
        // whereas Baidu converts results to the requested system, such as bd09ll.
        location.latitude = Double.parseDouble(p.getProperty("latitude").trim());
        location.longitude = Double.parseDouble(p.getProperty("longitude").trim());
        location.radius = Float.parseFloat(p.getProperty("radius", "0").trim());
        location.direction = Float.parseFloat(p.getProperty("direction", "0").trim());
        location.speed = Float.parseFloat(p.getProperty("speed", "0").trim());
        location.satelliteNumber = Integer.parseInt(p.getProperty("satelliteNumber", "0").trim());
        if (option.isNeedAddress) {
            location.province = p.getProperty("province", "");
            location.city = p.getProperty("city", "");
            location.district = p.getProperty("district", "");
            location.street = p.getProperty("street", "");
            location.streetNumber = p.getProperty("streetNumber", "");
            location.addrStr = p.getProperty("addrStr", "");
        }
        if (option.isNeedLocationPoiList) {
            for (int i = 0; p.getProperty("poi." + i + ".name") != null; i++) {
                location.poiList.add(new Poi(p.getProperty("poi." + i + ".id", String.valueOf(i)),
                        p.getProperty("poi." + i + ".name"), p.getProperty("poi." + i + ".addr", "")));
            }
        }
        return location;
    }
}
