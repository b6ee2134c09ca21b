/*
 * Lets the user pick a school's location on a Baidu map and returns it to the caller as name,
 * address, lat and lng extras. These four fields start from the launching intent. They are
 * replaced by the first location fix when no address came in, by a place returned from
 * SearchAddressActivity, or by a reverse geocode after the user drags the map. Drags are detected
 * through the map status callbacks, which send the new center to the GeoCoder built in initData.
 * Its answer is applied once the center pin's animation ends, and confirm returns whatever the
 * four fields hold at that moment.
 */
package cn.melvirio.xmm.ui.third.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BMapLocationViewActivity;
import cn.melvirio.xmm.utils.BMapAnimationListener;
import cn.melvirio.xmm.utils.BMapUtils;
import cn.melvirio.xmm.utils.FastClickUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;

/**
 * 选择学校地址
 */
public class ChooseAddressActivity extends BMapLocationViewActivity implements
        View.OnClickListener, BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {

    /**
     * The current selection, shared by every path that changes it and read by confirm. An intent
     * without these extras makes getStringExtra return null, which the TextUtils.isEmpty checks
     * treat the same as empty.
     */
    private String name = "", address = "";
    private double lat, lng;

    @Override
    public void initIntent(Intent intent) {
        name = intent.getStringExtra("name");
        address = intent.getStringExtra("address");
        // Missing coordinates default to 0.
        lat = intent.getDoubleExtra("lat", 0);
        lng = intent.getDoubleExtra("lng", 0);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_black).setTitle("学校地址").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_choose_address);
    }

    private TextView tv_search, tv_confirm, tv_address, tv_name;
    private ImageView iv_center;

    @Override
    public void initView() {
        super.initView();
        initMap((MapView) findViewById(R.id.mMapView));
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_center = (ImageView) findViewById(R.id.iv_center);

        tv_search.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.tv_search:
                    // Request code 3 must match the case in onActivityResult, which is where the
                    // searched place comes back.
                    startActivityForResult(new Intent(mActivity, SearchAddressActivity.class), 3);
                    break;
                case R.id.tv_confirm:
                    // Confirm does nothing until some address has been set, so the caller never
                    // receives an empty address.
                    if (!TextUtils.isEmpty(address)) {
                        Intent intent = new Intent();
                        intent.putExtra("name", name);
                        intent.putExtra("address", address);
                        intent.putExtra("lat", lat);
                        intent.putExtra("lng", lng);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search, or one with no data, leaves the current selection and the map
        // unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 3:
                    // 选择学校地址
                    name = data.getStringExtra("name");
                    address = data.getStringExtra("address");
                    lat = data.getDoubleExtra("lat", 0);
                    lng = data.getDoubleExtra("lng", 0);
                    tv_address.setText(address);
                    tv_name.setText(name);
                    toLatLngMap(lat, lng);
                    break;
            }
        }
    }

    /**
     * Makes sure only the first location fix is applied, so later fixes don't pull the labels and
     * map back to the device position after the user has moved away.
     */
    private boolean isFirstLocation = true;
    /**
     * Created once in initData and released and nulled in onDestroy. Results from it arrive at
     * this activity's OnGetGeoCoderResultListener methods.
     */
    public GeoCoder mGeoSearch = null;

    @Override
    public void initData() {
        if (mGeoSearch == null) {
            mGeoSearch = GeoCoder.newInstance();
            mGeoSearch.setOnGetGeoCodeResultListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Released before the base class tears down, and nulled so that a later initData would
        // build a new one.
        if (mGeoSearch != null) {
            mGeoSearch.destroy();
            mGeoSearch = null;
        }
        super.onDestroy();
    }

    @Override
    public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {

    }

    @Override
    public void getImageBitmap(Bitmap imageBitmap) {

    }

    @Override
    public void initMapListener(BaiduMap mBaiduMap) {
        mBaiduMap.setOnMapStatusChangeListener(this);
    }

    @Override
    public void onLocationSuccess(BDLocation location, MyLocationData locData) {
        if (isFirstLocation) {
            // When the caller supplied an address, the first fix still shows the labels and
            // centers the map, but using the caller's values rather than the device position.
            if (TextUtils.isEmpty(address)) {
                // Built by plain concatenation of province, city, district, street and street
                // number with no separators. If the fix carries any POI, the first POI's address
                // and name replace both this text and the full address string.
                address = location.getProvince() + location.getCity() + location.getDistrict()
                        + location.getStreet() + location.getStreetNumber();
                lat = location.getLatitude();
                lng = location.getLongitude();
                name = location.getAddrStr();
                List<Poi> poiList = location.getPoiList();
                if (poiList != null && poiList.size() > 0) {
                    Poi poi = poiList.get(0);
                    address = poi.getAddr();
                    name = poi.getName();
                }
            }
            tv_address.setText(address);
            tv_name.setText(name);
            toLatLngMap(lat, lng);
            isFirstLocation = false;
        }
    }

    private boolean isGesture = false;

    @Override
    public void onMapStatusChangeStart(MapStatus status) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
        // Records whether this move was started by a user gesture. Moves that start for any other
        // reason leave isGesture false, so they never trigger a lookup.
        isGesture = reason == BaiduMap.OnMapStatusChangeListener.REASON_GESTURE;
    }

    @Override
    public void onMapStatusChange(MapStatus status) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (isGesture) {
            // The new map center is sent for reverse geocoding, and the answer comes back in
            // onGetReverseGeoCodeResult.
            BMapUtils.searchLatLngToAddress(mGeoSearch, status.target);
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            // The selection changes only when iv_center's animation ends, so a confirm tapped
            // before then still returns the previous place.
            BMapUtils.startTranslateAnim(iv_center, new BMapAnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    LatLng latlng = result.getLocation();
                    lat = latlng.latitude;
                    lng = latlng.longitude;
                    ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
                    // Uses the same rule as the first fix: the components are concatenated, and
                    // the first POI's address and name override them when the result lists any
                    // POI.
                    address = addressDetail.province +
                            addressDetail.city +
                            addressDetail.district +
                            addressDetail.street +
                            addressDetail.streetNumber;
                    name = result.getAddress();
                    List<PoiInfo> poiList = result.getPoiList();
                    if (poiList != null && poiList.size() > 0) {
                        PoiInfo poi = poiList.get(0);
                        address = poi.address;
                        name = poi.name;
                    }
                    tv_address.setText(address);
                    tv_name.setText(name);
                }
            });
        } else {
            // Failed lookups, including a null result, go to showErrorToast and keep the old
            // selection.
            BMapUtils.showErrorToast(mActivity, result);
        }
    }
}
