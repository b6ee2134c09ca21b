/*
 * Adds a Baidu map view to the location base activity. A subclass calls initMap from its own
 * setup. initMap stores the map, applies mZoom, enables the my-location layer, shows the current
 * MyApplication.locData and then calls initMapListener. Each location callback compares the
 * MyApplication.locData reference before and after super to decide whether to redraw. The
 * lifecycle methods forward to MapView behind null checks, so a subclass that never calls initMap
 * makes no map calls there.
 */
package cn.melvirio.xmm.base;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.utils.BMapUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * 带地图的定位基类：子类在 initView 中调用 initMap(MapView)，在 initMapListener 中注册地图监听。
 * 地图随页面生命周期 resume/pause/destroy，每次定位成功都在地图上显示当前位置。
 */
public abstract class BMapLocationViewActivity<P extends BasePresenter> extends BMapLocationActivity<P> {

    protected MapView mMapView;
    protected BaiduMap mBaiduMap;
    /**
     * 地图缩放级别
     */
    protected float mZoom = 18;

    /**
     * 初始化地图
     */
    protected void initMap(MapView mapView) {
        mMapView = mapView;
        BMapUtils.hideMapViewLogo(mMapView);
        mBaiduMap = mMapView.getMap();
        // mZoom is read when initMap runs and again in toLatLngMap, so a subclass must change it
        // before initMap for the first view to use it.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mZoom));
        // 定位图层：普通模式，显示方向，默认图标；已有定位结果时先显示
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));
        BMapUtils.setMyLocationData(mBaiduMap, MyApplication.locData);
        // Called last, so the subclass receives a map that already has its zoom and location layer
        // set.
        initMapListener(mBaiduMap);
    }

    /**
     * 注册地图监听（状态变化等）
     */
    public abstract void initMapListener(BaiduMap mBaiduMap);

    /**
     * 把地图中心移到指定经纬度
     */
    public void toLatLngMap(double lat, double lng) {
        // Calls made before initMap or after onDestroy are ignored.
        if (mBaiduMap != null) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lng), mZoom));
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // This is a reference comparison. The redraw runs only when super replaced the shared
        // object, so a callback that leaves the same object in place draws nothing.
        MyLocationData last = MyApplication.locData;
        super.onReceiveLocation(location);
        // 定位成功时父类会换一个新的 MyApplication.locData，显示到地图上
        if (MyApplication.locData != last) {
            BMapUtils.setMyLocationData(mBaiduMap, MyApplication.locData);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        // The MapView is paused before super.onPause, the reverse of onResume, where super runs
        // first.
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The location layer is switched off and both fields are nulled before super.onDestroy, so
        // any later toLatLngMap or lifecycle call skips the map.
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
            mBaiduMap = null;
        }
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        super.onDestroy();
    }
}
