/*
 * Static helpers for the Baidu map SDK: a short bounce animation for a view, hiding map controls,
 * feeding location data to the map, snapshotting the area around a coordinate, and starting
 * geocoding, POI and suggestion searches. The search helpers only send a request and return
 * nothing. Results come back through whatever listener the caller has set on the GeoCoder,
 * PoiSearch or SuggestionSearch passed in. Overloads that take doubles or strings build a LatLng
 * or bounds and hand off to the LatLng form, where the null and empty checks happen, so incomplete
 * input is dropped without notice. getSearchErrorMsg turns a result code into Chinese text, and
 * showErrorToast displays that text.
 */
package cn.melvirio.xmm.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ZoomControls;

import cn.melvirio.aframework.utils.AtyUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

public final class BMapUtils {

	// 上下抖动的动画
	public static void startTranslateAnim(View view,
			Animation.AnimationListener listener) {
		// A null view starts nothing, so the listener is never called.
		if (view != null) {
			// Passing true makes the set share one interpolator across both child translations.
			AnimationSet bounceAnim = new AnimationSet(true);
			// Moves the view up by 40% of its own height over 100 ms. For example, a 50 px tall
			// view rises 20 px.
			TranslateAnimation upAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, -0.4f);
			upAnim.setDuration(100);
			TranslateAnimation downAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0.4f);
			downAnim.setDuration(100);
			// The 100 ms offset starts the downward move when the upward one ends, so the whole
			// bounce takes 200 ms.
			downAnim.setStartOffset(100);

			// The caller's listener is attached to the later, downward child rather than to
			// bounceAnim itself.
			downAnim.setAnimationListener(listener);

			bounceAnim.addAnimation(upAnim);
			bounceAnim.addAnimation(downAnim);
			view.startAnimation(bounceAnim);
		}
	}

	/**
	 * 隐藏MapView的控件
	 * 
	 * @param mMapView
	 */
	public static void hideMapViewLogo(MapView mMapView) {
		if (mMapView != null) {
			// Only the child at index 1 is inspected. It is hidden only if it is an ImageView or
			// ZoomControls, so a different child layout leaves it visible while the scale and zoom
			// controls below are still turned off.
			View child = mMapView.getChildAt(1);
			if (child != null
					&& (child instanceof ImageView || child instanceof ZoomControls)) {
				child.setVisibility(View.GONE);
			}
			// 隐藏比例尺控件
			mMapView.showScaleControl(false);
			// 隐藏缩放控件
			mMapView.showZoomControls(false);
		}
	}

	/**
	 * 隐藏TextureMapView的控件
	 * 
	 * @param mMapView
	 */
	public static void hideMapViewLogo(TextureMapView mMapView) {
		if (mMapView != null) {
			// Same steps as the MapView overload, applied to a TextureMapView.
			View child = mMapView.getChildAt(1);
			if (child != null
					&& (child instanceof ImageView || child instanceof ZoomControls)) {
				child.setVisibility(View.GONE);
			}
			// 隐藏比例尺控件
			mMapView.showScaleControl(false);
			// 隐藏缩放控件
			mMapView.showZoomControls(false);
		}
	}

	/**
	 * 设置我的位置显示信息
	 * 
	 * @param mBaiduMap
	 * @param locData
	 */
	public static void setMyLocationData(BaiduMap mBaiduMap,
			MyLocationData locData) {
		// A null map or null data changes nothing. Otherwise the location layer is switched on
		// before the data is pushed.
		if (mBaiduMap != null && locData != null) {
			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			mBaiduMap.setMyLocationData(locData);
		}
	}

	/**
	 * 设置我的位置显示信息
	 * 
	 * @param mBaiduMap
	 * @param locConfig
	 * @param locData
	 */
	public static void setMyLocationData(BaiduMap mBaiduMap,
			MyLocationConfiguration locConfig, MyLocationData locData) {
		// All three arguments must be non-null. If the config is missing, the location data is not
		// applied either.
		if (mBaiduMap != null && locConfig != null && locData != null) {
			mBaiduMap.setMyLocationConfigeration(locConfig);
			setMyLocationData(mBaiduMap, locData);
		}
	}

	/**
	 * 获取某一点在地图中的截屏
	 * 
	 * @param mBaiduMap
	 * @param latLng
	 * @param snapWidth
	 * @param snapHeight
	 * @param callback
	 */
	public static void snapshotLatLng(BaiduMap mBaiduMap, LatLng latLng,
			int snapWidth, int snapHeight, BaiduMap.SnapshotReadyCallback callback) {
		// Both sizes must be positive and every reference non-null, otherwise no snapshot is taken
		// and the callback never runs.
		if (mBaiduMap != null && latLng != null && snapWidth > 0
				&& snapHeight > 0 && callback != null) {
			Projection mProjection = mBaiduMap.getProjection();
			if (mProjection != null) {
				Point point = mProjection.toScreenLocation(latLng);
				if (point != null) {
					// Centres the rectangle on the coordinate's screen point. For example, point
					// (300,400) with size 200x100 gives Rect(200,350,400,450). Integer halving
					// means an odd width of 101 yields a 100 px wide rect. The rect is not clipped
					// to the screen.
					Rect rect = new Rect(point.x - snapWidth / 2, point.y
							- snapHeight / 2, point.x + snapWidth / 2,
							point.y + snapHeight / 2);
					mBaiduMap.snapshotScope(rect, callback);
				}
			}
		}
	}

	/**
	 * 根据经纬度反显地址
	 * 
	 * @param mGeoSearch
	 * @param location
	 */
	public static void searchLatLngToAddress(GeoCoder mGeoSearch,
			LatLng location) {
		if (mGeoSearch != null && location != null) {
			// Sends a reverse geocoding request for the point.
			mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(location));
		}
	}

	/**
	 * 根据经纬度反显地址
	 * 
	 * @param mGeoSearch
	 * @param latitude
	 * @param longitude
	 */
	public static void searchLatLngToAddress(GeoCoder mGeoSearch,
			double latitude, double longitude) {
		// The coordinates are not range checked here. The null check on the GeoCoder happens in
		// the LatLng overload.
		LatLng location = new LatLng(latitude, longitude);
		searchLatLngToAddress(mGeoSearch, location);
	}

	/**
	 * 根据经纬度反显地址
	 * 
	 * @param mGeoSearch
	 * @param latitude
	 * @param longitude
	 */
	public static void searchLatLngToAddress(GeoCoder mGeoSearch,
			String latitude, String longitude) {
		// Null or empty strings skip the search. Non-numeric text makes Double.parseDouble throw
		// NumberFormatException, which is not caught here.
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			double lat = Double.parseDouble(latitude);
			double lng = Double.parseDouble(longitude);
			searchLatLngToAddress(mGeoSearch, lat, lng);
		}
	}

	/**
	 * 根据地址搜索经纬度
	 * 
	 * @param mGeoSearch
	 * @param city
	 * @param address
	 */
	public static void searchAddressToLatLng(GeoCoder mGeoSearch, String city,
			String address) {
		// Both city and address must be non-empty, otherwise no geocode request is sent.
		if (mGeoSearch != null && !TextUtils.isEmpty(city)
				&& !TextUtils.isEmpty(address)) {
			mGeoSearch.geocode(new GeoCodeOption().city(city).address(address));
		}
	}

	/**
	 * 搜索城市内的POI检索
	 * 
	 * @param mPoiSearch
	 * @param city
	 *            城市
	 * @param keyword
	 *            关键字
	 * @param currentPage
	 *            当前页数
	 */
	public static void searchInCity(PoiSearch mPoiSearch, String city,
			String keyword, int currentPage) {
		if (mPoiSearch != null && !TextUtils.isEmpty(city)
				&& !TextUtils.isEmpty(keyword)) {
			// cityLimit(false) does not confine results to the given city. currentPage is passed
			// through without any check.
			mPoiSearch.searchInCity(new PoiCitySearchOption().city(city)
					.cityLimit(false).keyword(keyword).pageNum(currentPage));
		}
	}

	/**
	 * POI区域检索
	 * 
	 * @param mPoiSearch
	 * @param bound
	 *            检索的bound区域
	 * @param keyword
	 *            关键字
	 * @param currentPage
	 *            当前页数
	 */
	public static void searchInBound(PoiSearch mPoiSearch, LatLngBounds bound,
			String keyword, int currentPage) {
		// Needs a non-null search object, non-null bounds and a non-empty keyword.
		if (mPoiSearch != null && bound != null && !TextUtils.isEmpty(keyword)) {
			mPoiSearch.searchInBound(new PoiBoundSearchOption().bound(bound)
					.keyword(keyword).pageNum(currentPage));
		}
	}

	/**
	 * POI区域检索
	 * 
	 * @param mPoiSearch
	 * @param northeast
	 *            矩形东北角坐标
	 * @param southwest
	 *            矩形西南坐标
	 * @param keyword
	 *            关键字
	 * @param currentPage
	 *            当前页数
	 */
	public static void searchInBound(PoiSearch mPoiSearch, LatLng northeast,
			LatLng southwest, String keyword, int currentPage) {
		if (northeast != null && southwest != null) {
			// Builds the search bounds by including both corner points.
			LatLngBounds bound = new LatLngBounds.Builder().include(northeast)
					.include(southwest).build();
			searchInBound(mPoiSearch, bound, keyword, currentPage);
		}
	}

	/**
	 * POI区域检索
	 * 
	 * @param mPoiSearch
	 * @param neLatitude
	 *            矩形东北角坐标
	 * @param neLongitude
	 *            矩形东北角坐标
	 * @param swLatitude
	 *            矩形西南坐标
	 * @param swLongitude
	 *            矩形西南坐标
	 * @param keyword
	 *            关键字
	 * @param currentPage
	 *            当前页数
	 */
	public static void searchInBound(PoiSearch mPoiSearch, double neLatitude,
			double neLongitude, double swLatitude, double swLongitude,
			String keyword, int currentPage) {
		// No checks here; the keyword and search object are validated further down the chain.
		LatLng northeast = new LatLng(neLatitude, neLongitude);
		LatLng southwest = new LatLng(swLatitude, swLongitude);
		searchInBound(mPoiSearch, northeast, southwest, keyword, currentPage);
	}

	/**
	 * POI区域检索
	 * 
	 * @param mPoiSearch
	 * @param neLatitude
	 *            矩形东北角坐标
	 * @param neLongitude
	 *            矩形东北角坐标
	 * @param swLatitude
	 *            矩形西南坐标
	 * @param swLongitude
	 *            矩形西南坐标
	 * @param keyword
	 *            关键字
	 * @param currentPage
	 *            当前页数
	 */
	public static void searchInBound(PoiSearch mPoiSearch, String neLatitude,
			String neLongitude, String swLatitude, String swLongitude,
			String keyword, int currentPage) {
		// All four strings must be non-empty before any parsing. Non-numeric text throws
		// NumberFormatException from parseDouble.
		if (!TextUtils.isEmpty(neLatitude) && !TextUtils.isEmpty(neLongitude)
				&& !TextUtils.isEmpty(swLatitude)
				&& !TextUtils.isEmpty(swLongitude)) {
			double neLat = Double.parseDouble(neLatitude);
			double neLng = Double.parseDouble(neLongitude);
			double swLat = Double.parseDouble(swLatitude);
			double swLng = Double.parseDouble(swLongitude);
			searchInBound(mPoiSearch, neLat, neLng, swLat, swLng, keyword,
					currentPage);
		}
	}

	/**
	 * 
	 * @param mPoiSearch
	 * @param location
	 *            检索的中心点
	 * @param keyword
	 *            关键字
	 * @param radius
	 *            检索的半径
	 * @param sortType
	 *            排序类型
	 * @param currentPage
	 *            当前页数
	 */
	public static void searchNearby(PoiSearch mPoiSearch, LatLng location,
			String keyword, int radius, PoiSortType sortType, int currentPage) {
		// The radius must be above zero and sortType non-null. For example, radius 0 sends no
		// request.
		if (mPoiSearch != null && location != null
				&& !TextUtils.isEmpty(keyword) && radius > 0 && sortType != null) {
			mPoiSearch.searchNearby(new PoiNearbySearchOption()
					.location(location).keyword(keyword).radius(radius)
					.sortType(sortType).pageNum(currentPage));
		}
	}

	/**
	 * 
	 * @param mPoiSearch
	 * @param latitude
	 *            检索的中心点纬度
	 * @param longitude
	 *            检索的中心点经度
	 * @param keyword
	 *            关键字
	 * @param radius
	 *            检索的半径
	 * @param sortType
	 *            排序类型
	 * @param currentPage
	 *            当前页数
	 */
	public static void searchNearby(PoiSearch mPoiSearch, double latitude,
			double longitude, String keyword, int radius,
			PoiSortType sortType, int currentPage) {
		// Wraps the coordinates in a LatLng; validation happens in the LatLng overload.
		LatLng location = new LatLng(latitude, longitude);
		searchNearby(mPoiSearch, location, keyword, radius, sortType,
				currentPage);
	}

	/**
	 * 
	 * @param mPoiSearch
	 * @param latitude
	 *            检索的中心点纬度
	 * @param longitude
	 *            检索的中心点经度
	 * @param keyword
	 *            关键字
	 * @param radius
	 *            检索的半径
	 * @param sortType
	 *            排序类型
	 * @param currentPage
	 *            当前页数
	 */
	public static void searchNearby(PoiSearch mPoiSearch, String latitude,
			String longitude, String keyword, int radius,
			PoiSortType sortType, int currentPage) {
		// Null or empty coordinate strings skip the search. Unparseable text throws
		// NumberFormatException.
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			double lat = Double.parseDouble(latitude);
			double lng = Double.parseDouble(longitude);
			searchNearby(mPoiSearch, lat, lng, keyword, radius, sortType,
					currentPage);
		}
	}

	/**
	 * 获取详情信息
	 * 
	 * @param mPoiSearch
	 * @param poiUid
	 */
	public static void searchPoiDetail(PoiSearch mPoiSearch, String poiUid) {
		// No request is sent for a null or empty uid.
		if (mPoiSearch != null && !TextUtils.isEmpty(poiUid)) {
			mPoiSearch.searchPoiDetail(new PoiDetailSearchOption()
					.poiUid(poiUid));
		}
	}

	/**
	 * 室内POI检索
	 * 
	 * @param mPoiSearch
	 * @param bid
	 * @param wd
	 * @param floor
	 * @param currentPage
	 */
	public static void searchPoiIndoor(PoiSearch mPoiSearch, String bid,
			String wd, String floor, int currentPage) {
		// bid, wd and floor must all be non-empty. The page size is fixed at 10 results per page.
		if (mPoiSearch != null && !TextUtils.isEmpty(bid)
				&& !TextUtils.isEmpty(wd) && !TextUtils.isEmpty(floor)) {
			mPoiSearch
					.searchPoiIndoor(new PoiIndoorOption().poiIndoorBid(bid)
							.poiIndoorWd(wd).poiFloor(floor)
							.poiCurrentPage(currentPage).poiPageSize(10));
		}
	}

	/**
	 * 发起搜索
	 * 
	 * @param mSuggestionSearch
	 * @param city
	 *            关键字所在城市
	 * @param keyword
	 *            关键字
	 * @param location
	 *            地点
	 */
	public void searchSuggestion(SuggestionSearch mSuggestionSearch,
			String city, String keyword, LatLng location) {
		// Unlike the other search helpers this method is not static, so callers need a BMapUtils
		// instance. City, keyword and location are all required.
		if (mSuggestionSearch != null && !TextUtils.isEmpty(city)
				&& !TextUtils.isEmpty(keyword) && location != null) {
			mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
					.city(city).keyword(keyword).location(location));
		}
	}

	/**
	 * 
	 * @param mSuggestionSearch
	 * @param city
	 *            关键字所在城市
	 * @param keyword
	 *            关键字
	 * @param latitude
	 *            地点纬度
	 * @param longitude
	 *            地点经度
	 */
	public void searchSuggestion(SuggestionSearch mSuggestionSearch,
			String city, String keyword, double latitude, double longitude) {
		// Builds the LatLng and delegates; the null and empty checks live in the LatLng overload.
		LatLng location = new LatLng(latitude, longitude);
		searchSuggestion(mSuggestionSearch, city, keyword, location);
	}

	/**
	 * 
	 * @param mSuggestionSearch
	 * @param city
	 *            关键字所在城市
	 * @param keyword
	 *            关键字
	 * @param latitude
	 *            地点纬度
	 * @param longitude
	 *            地点经度
	 */
	public void searchSuggestion(SuggestionSearch mSuggestionSearch,
			String city, String keyword, String latitude, String longitude) {
		// Empty coordinate strings skip the request. Non-numeric text throws
		// NumberFormatException.
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			double lat = Double.parseDouble(latitude);
			double lng = Double.parseDouble(longitude);
			searchSuggestion(mSuggestionSearch, city, keyword, lat, lng);
		}
	}

	/**
	 * 获取错误信息
	 * 
	 * @param result
	 * @return
	 */
	public static String getSearchErrorMsg(SearchResult result) {
		// A null result, or any code not listed below, returns the empty string.
		String errorMsg = "";
		if (result != null) {
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
				errorMsg = "检索词有岐义";
			} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				errorMsg = "检索地址有岐义";
			} else if (result.error == SearchResult.ERRORNO.KEY_ERROR) {
				errorMsg = "key有误";
			} else if (result.error == SearchResult.ERRORNO.NETWORK_ERROR) {
				errorMsg = "网络错误";
			} else if (result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT) {
				errorMsg = "网络超时";
			} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// NO_ERROR also maps to a non-empty message, so showErrorToast shows a toast for a
				// successful result too.
				errorMsg = "检索结果正常返回";
			} else if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS) {
				errorMsg = "该城市不支持公交搜索";
			} else if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS_2CITY) {
				errorMsg = "不支持跨城市公交";
			} else if (result.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
				errorMsg = "授权未完成";
			} else if (result.error == SearchResult.ERRORNO.POIINDOOR_BID_ERROR) {
				errorMsg = "poi室内检索bid错误";
			} else if (result.error == SearchResult.ERRORNO.POIINDOOR_FLOOR_ERROR) {
				errorMsg = "poi室内检索floor错误";
			} else if (result.error == SearchResult.ERRORNO.POIINDOOR_SERVER_ERROR) {
				errorMsg = "poi室内检索服务错误";
			} else if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				errorMsg = "没有找到检索结果";
			} else if (result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
				errorMsg = "起终点太近";
			}
		}
		return errorMsg;
	}

	/**
	 * 显示错误信息 Toast
	 * 
	 * @param context
	 * @param result
	 */
	public static void showErrorToast(Context context, SearchResult result) {
		if (result != null) {
			String errorMsg = getSearchErrorMsg(result);
			// A toast appears only when the mapped message is non-empty, so unlisted codes show
			// nothing.
			if (!TextUtils.isEmpty(errorMsg)) {
				AtyUtils.showShort(context, errorMsg, false);
			}
		}
	}
}
