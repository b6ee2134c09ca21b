// 替身 (stand-in): 百度地图 SDK 的地图控件，可从布局 inflate。本机没有地图数据：第 0 个子 View 画底色、
// 随中心点移动的网格和"我的位置"蓝点，第 1 个子 View 是 logo 位置上的 ImageView。
// 在控件上拖动会移动地图中心，并以 REASON_GESTURE 回调 BaiduMap.OnMapStatusChangeListener。
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private final BaiduMap map;
    private final Surface surface;
    private final int touchSlop;
    private float lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new BaiduMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        surface = new Surface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The ImageView is given no drawable, so nothing is shown where the SDK map draws its
        // logo.
        addView(new ImageView(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM));
    }

    public final BaiduMap getMap() {
        return map;
    }

    /**
     * 地图状态或"我的位置"变化时由 BaiduMap 调用，连底图一起重画
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (surface != null) {
            surface.invalidate();
        }
    }

    /**
     * 替身不画比例尺
     */
    public void showScaleControl(boolean show) {
    }

    /**
     * 替身不画缩放按钮
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * Empty here, as is onPause; in the SDK these resume and pause map rendering and are called
     * from the Activity lifecycle.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Only drops the status listener; the SDK's onDestroy also releases the map itself.
     */
    public void onDestroy() {
        map.setOnMapStatusChangeListener(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX, dy = event.getY() - lastY;
                if (!dragging) {
                    if (Math.hypot(dx, dy) < touchSlop) {
                        break;
                    }
                    dragging = true;
                    map.gestureStart(BaiduMap.OnMapStatusChangeListener.REASON_GESTURE);
                }
                map.gestureScroll(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.gestureFinish();
                }
                break;
        }
        return true;
    }

    /**
     * 地图底图：网格每 256 像素一格，线的位置由中心点的投影决定，拖动时随之移动
     */
    private class Surface extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Surface(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.rgb(0xF5, 0xF3, 0xF0));
            Projection projection = map.getProjection();
            Point origin = projection.toScreenLocation(new LatLng(0, 0));
            paint.setColor(Color.rgb(0xE0, 0xDC, 0xD6));
            paint.setStrokeWidth(2);
            for (int x = (origin.x % 256 + 256) % 256; x < getWidth(); x += 256) {
                canvas.drawLine(x, 0, x, getHeight(), paint);
            }
            for (int y = (origin.y % 256 + 256) % 256; y < getHeight(); y += 256) {
                canvas.drawLine(0, y, getWidth(), y, paint);
            }
            MyLocationData data = map.getLocationData();
            if (map.isMyLocationEnabled() && data != null) {
                Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
                paint.setColor(Color.WHITE);
                canvas.drawCircle(p.x, p.y, 14, paint);
                paint.setColor(Color.rgb(0x2D, 0x8C, 0xF0));
                canvas.drawCircle(p.x, p.y, 10, paint);
            }
        }
    }
}
