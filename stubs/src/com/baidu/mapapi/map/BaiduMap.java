// 替身 (stand-in): 百度地图 SDK 的地图控制器，由 MapView/TextureMapView 持有。
// 地图状态变更 (代码调用 setMapStatus/animateMapStatus，或在控件上拖动) 立即生效，并依次回调
// onMapStatusChangeStart(旧状态)、onMapStatusChangeStart(旧状态, 原因)、onMapStatusChange(新状态)、
// onMapStatusChangeFinish(新状态)；拖动时 onMapStatusChange 随每次移动回调，松手时回调 Finish。
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class BaiduMap {

    private final View view;
    private MapStatus status = new MapStatus.Builder().build();
    private OnMapStatusChangeListener onMapStatusChangeListener;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;

    BaiduMap(View view) {
        this.view = view;
    }

    public final MapStatus getMapStatus() {
        return status;
    }

    public final void setMapStatus(MapStatusUpdate update) {
        if (update != null) {
            move(update.apply(status), OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
        }
    }

    /**
     * 替身不做动画，与 setMapStatus 相同
     */
    public final void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /**
     * durationMs is ignored and the change takes effect at once with a single onMapStatusChange,
     * whereas Baidu animates over that time and reports the states in between.
     */
    public final void animateMapStatus(MapStatusUpdate update, int durationMs) {
        setMapStatus(update);
    }

    public final Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public final MyLocationData getLocationData() {
        return myLocationData;
    }

    public final void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    /**
     * 旧版 SDK 的拼写
     */
    public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        setMyLocationConfiguration(configuration);
    }

    public final MyLocationConfiguration getLocationConfiguration() {
        return myLocationConfiguration;
    }

    /**
     * 截取地图控件上 rect 范围的图像，在主线程回调
     */
    public final void snapshotScope(Rect rect, final SnapshotReadyCallback callback) {
        Rect r = rect != null ? rect : new Rect(0, 0, view.getWidth(), view.getHeight());
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, r.width()), Math.max(1, r.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-r.left, -r.top);
        view.draw(canvas);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    private void move(MapStatus newStatus, int reason) {
        gestureStart(reason);
        status = newStatus;
        view.invalidate();
        if (onMapStatusChangeListener != null) {
            onMapStatusChangeListener.onMapStatusChange(status);
        }
        gestureFinish();
    }

    void gestureStart(int reason) {
        if (onMapStatusChangeListener != null) {
            onMapStatusChangeListener.onMapStatusChangeStart(status);
            onMapStatusChangeListener.onMapStatusChangeStart(status, reason);
        }
    }

    /**
     * 拖动：地图内容随手指移动 (dx, dy) 像素，中心点反向移动
     */
    void gestureScroll(float dx, float dy) {
        status = new MapStatus(getProjection().fromScreen(view.getWidth() / 2.0 - dx, view.getHeight() / 2.0 - dy),
                status.zoom);
        view.invalidate();
        if (onMapStatusChangeListener != null) {
            onMapStatusChangeListener.onMapStatusChange(status);
        }
    }

    void gestureFinish() {
        if (onMapStatusChangeListener != null) {
            onMapStatusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    public interface OnMapStatusChangeListener {

        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface SnapshotReadyCallback {

        void onSnapshotReady(Bitmap snapshot);
    }
}
