/*
 * Drives a Baidu LocationClient through the activity lifecycle and turns each result into app-wide
 * state plus a subclass callback. onCreate builds the client and its options before the base
 * class's own creation steps, onStart starts it, onResume asks for an immediate result, onStop
 * stops it, and onDestroy unregisters this activity and drops the client. Results arrive in
 * onReceiveLocation, which sorts them by location type. A usable result is written to
 * MyApplication's static address and coordinate fields and then passed to onLocationSuccess; any
 * other non-null result goes to onLocationFailed.
 */
package cn.melvirio.xmm.base;

import android.os.Bundle;
import android.util.Log;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.xmm.app.MyApplication;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;

/**
 * 持有百度定位客户端的基类，随生命周期启动、停止和销毁定位，
 * 定位结果通过 onLocationSuccess / onLocationFailed 回调给子类处理。
 */
public abstract class BMapLocationActivity<P extends BasePresenter> extends BaseImageActivity<P> implements
        BDLocationListener {

    protected LocationClient mLocClient = null;
    protected LocationClientOption mLocOption = null;
    /**
     * Seconds between periodic results; initLocationOption multiplies it by 1000, so the default
     * 10 gives a 10000 ms scan span. Because options are built only once, inside onCreate, a
     * subclass must change it before then.
     */
    protected int mLocSecond = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the client and its options exist before the base class's
        // creation steps.
        initLocation();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // Starts only if not already running, so returning from onStop resumes updates without a
        // second start.
        startLocation();
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Asks for a result right away on each return to the foreground instead of waiting up to
        // mLocSecond seconds; does nothing if the client never started.
        requestLocation();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Stops periodic updates while the screen is not visible; onStart starts them again.
        stopLocation();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        destoryLocation();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 初始化定位
     */
    protected void initLocation() {
        // An existing client is reused, but registerLocationListener is still called on every
        // invocation.
        if (mLocClient == null) {
            mLocClient = new LocationClient(this);
        }
        mLocClient.registerLocationListener(this);
        // Options are built only when none exist, so a subclass may assign mLocOption beforehand
        // to supply its own.
        if (mLocOption == null) {
            mLocOption = initLocationOption();
        }
        mLocClient.setLocOption(mLocOption);
    }

    private LocationClientOption initLocationOption() {
        LocationClientOption locationOption = new LocationClientOption();
        // bd09ll is Baidu's own coordinate system, so the latitude and longitude stored in
        // MyApplication are in that system.
        locationOption.setCoorType("bd09ll");
        locationOption.setEnableSimulateGps(false);
        locationOption.SetIgnoreCacheException(false);
        locationOption.setIgnoreKillProcess(true);
        locationOption.setIsNeedAddress(true);
        locationOption.setIsNeedLocationDescribe(true);
        locationOption.setIsNeedLocationPoiList(true);
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationOption.setNeedDeviceDirect(true);
        locationOption.setOpenGps(true);
        // Converts the interval from seconds to milliseconds, e.g. 10 becomes 10000.
        locationOption.setScanSpan(mLocSecond * 1000);
        locationOption.disableCache(true);
        return locationOption;
    }

    /**
     * 启动初始化好的定位
     */
    protected void startLocation() {
        if (mLocClient != null && !mLocClient.isStarted()) {
            mLocClient.start();
        }
    }

    /**
     * 请求定位
     */
    protected void requestLocation() {
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.requestLocation();
        }
    }

    /**
     * 请求离线定位
     */
    protected void requestOfflineLocation() {
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.requestOfflineLocation();
        }
    }

    /**
     * 停止定位
     */
    protected void stopLocation() {
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.stop();
        }
    }

    /**
     * 销毁定位
     */
    protected void destoryLocation() {
        // Stops the client if it is running, unregisters this activity and nulls the client, so
        // later start, request and stop calls do nothing; only initLocation would create a new
        // client.
        if (mLocClient != null) {
            if (mLocClient.isStarted()) {
                mLocClient.stop();
            }
            mLocClient.unRegisterLocationListener(this);
            mLocClient = null;
        }
    }

    /**
     * 定位请求回调函数
     *
     * @param location 定位结果
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null result is ignored: neither onLocationSuccess nor onLocationFailed is called.
        if (location != null) {
            // 判断定位是否成功
            boolean isLocated = false;
            // 获取定位类型、定位错误返回码，具体信息可参照类参考中 BDLocation 类中的说明
            switch (location.getLocType()) {
                case BDLocation.TypeGpsLocation: // 61：GPS定位结果
                    Log.i("定位结果描述", "GPS定位结果 ，GPS定位结果需要手机打开GPS开关或者设置手机为高精度定位模式，GPS定位结果需要一定的搜星时间才能获得， " +
                            "连接网络的情况下会加速GPS定位速度");
                    isLocated = true;
                    break;
                case BDLocation.TypeNetWorkLocation: // 161：表示网络定位结果
                    Log.i("定位结果描述", "网络定位结果 ，表示网络定位成功，属于有效的定位结果");
                    isLocated = true;
                    break;
                case BDLocation.TypeOffLineLocation: // 66：表示离线定位成功结果
                    Log.i("定位结果描述", "离线定位成功结果 ，一般由于手机网络不通，会请求定位SDK内部的离线定位策略，这种定位也属于有效的定位结果");
                    isLocated = true;
                    break;
                case BDLocation.TypeServerError: // 167：server定位失败，没有对应的位置信息
                    Log.i("定位结果描述", "server定位失败，没有对应的位置信息");
                    break;
                case BDLocation.TypeNetWorkException: // 63：网络连接失败
                    Log.i("定位结果描述", "网络连接失败，一般由于手机无有效网络连接导致，请检查手机是否能够正常上网");
                    break;
                case BDLocation.TypeCriteriaException: // 62：无法获取有效定位依据
                    Log.i("定位结果描述", "无法定位结果，一般由于定位SDK内部检测到没有有效的定位依据，比如在飞行模式下就会返回该定位类型， 一般关闭飞行模式或者打开wifi就可以再次定位成功");
                    break;
                case BDLocation.TypeCacheLocation: // 65：缓存定位结果
                    Log.i("定位结果描述", "缓存定位结果，目前该功能已经取消，由离线定位来代替");
                    break;
                case BDLocation.TypeOffLineLocationFail: // 67:表示离线定位失败结果
                    Log.i("定位结果描述", "离线定位失败结果 ，一般由于手机网络不通，会请求定位SDK内部的离线定位策略但失败了，这种定位也属于无效的定位结果");
                    break;
                case BDLocation.TypeOffLineLocationNetworkFail: // 68：表示离线定位失败结果
                    Log.i("定位结果描述", "离线定位成功结果 ，已取消");
                    break;
                case BDLocation.TypeNone: // 0：无效定位结果，一般由于定位SDK内部逻辑异常时出现
                    Log.i("定位结果描述", "无效定位结果，一般由于定位SDK内部逻辑异常时出现");
                    break;
            }
            // Only GPS (61), network (161) and offline (66) results set isLocated; every other
            // type, including codes not listed above, goes to onLocationFailed. A coordinate equal
            // to Double.MIN_VALUE counts as missing and also leads to onLocationFailed.
            if (isLocated && location.getLongitude() != Double.MIN_VALUE
                    && location.getLatitude() != Double.MIN_VALUE) {
                MyApplication.province = location.getProvince();
                MyApplication.city = location.getCity();
                MyApplication.district = location.getDistrict();
                // Street name and street number are joined with no separator.
                MyApplication.street = location.getStreet() + location.getStreetNumber();
                MyApplication.address = location.getAddrStr();
                MyApplication.latitude = location.getLatitude();
                MyApplication.longitude = location.getLongitude();

                // Kept in MyApplication for code outside this activity; the callback gets a
                // separately built object holding the same values.
                MyApplication.locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(location.getDirection())
                        .latitude(location.getLatitude()).longitude(location.getLongitude())
                        .satellitesNum(location.getSatelliteNumber()).speed(location.getSpeed()).build();

				// Called after all the static fields are updated, so an implementation can read
				// either its arguments or MyApplication.
				onLocationSuccess(location, new MyLocationData.Builder().accuracy(location.getRadius()).direction(location.getDirection())
                        .latitude(location.getLatitude()).longitude(location.getLongitude())
                        .satellitesNum(location.getSatelliteNumber()).speed(location.getSpeed()).build());
            } else {
                onLocationFailed();
            }
        }
    }

    public abstract void onLocationSuccess(BDLocation location, MyLocationData locData);

    /**
     * Default does nothing; override it to react to non-null results that are not usable.
     */
    public void onLocationFailed() {

    }
}
