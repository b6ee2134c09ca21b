// Stand-in for android-image-cropper 2.x (com.theartofdev.edmodo.cropper.CropImageView): shows a picture with
// a crop window of a fixed aspect ratio that is moved by dragging inside it and resized from its corners.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the picture and crop window itself on a plain View, unlike the library's CropImageView,
 * which is a FrameLayout that holds an image view and a separate crop overlay.
 */
public class CropImageView extends View {

    private Bitmap mBitmap;
    /**
     * The crop window is always held to this ratio, 1:1 by default, while the library leaves the
     * window free-form unless a fixed aspect ratio is turned on.
     */
    private int mAspectRatioX = 1, mAspectRatioY = 1;
    private final RectF mImageRect = new RectF();
    private final RectF mCropRect = new RectF();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTouchSlop;
    private final float mMinSize;
    // 拖动: 0 不动, 1 移动, 2 调整大小 (另一个角固定在 mAnchorX, mAnchorY)
    private int mMode;
    private float mLastX, mLastY, mAnchorX, mAnchorY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = 24 * density;
        mMinSize = 40 * density;
        mShadePaint.setColor(0x99000000);
        mBorderPaint.setColor(0xffffffff);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        resetCropRect();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            mAspectRatioX = aspectRatioX;
            mAspectRatioY = aspectRatioY;
            resetCropRect();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetCropRect();
    }

    /** 图片居中完整显示, 裁剪框取其中最大的按比例的矩形 */
    private void resetCropRect() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale, h = mBitmap.getHeight() * scale;
        mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        float ratio = (float) mAspectRatioX / mAspectRatioY;
        float cw = w, ch = w / ratio;
        if (ch > h) {
            ch = h;
            cw = h * ratio;
        }
        mCropRect.set(mImageRect.centerX() - cw / 2, mImageRect.centerY() - ch / 2,
                mImageRect.centerX() + cw / 2, mImageRect.centerY() + ch / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
        canvas.drawRect(0, 0, getWidth(), mCropRect.top, mShadePaint);
        canvas.drawRect(0, mCropRect.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, getWidth(), mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            // A press grabs only the four corners or the inside of the window; the library also
            // lets each edge be dragged on its own.
            case MotionEvent.ACTION_DOWN:
                mMode = 0;
                float[][] corners = {{mCropRect.left, mCropRect.top}, {mCropRect.right, mCropRect.top},
                        {mCropRect.left, mCropRect.bottom}, {mCropRect.right, mCropRect.bottom}};
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[i][0]) < mTouchSlop && Math.abs(y - corners[i][1]) < mTouchSlop) {
                        mMode = 2;
                        mAnchorX = corners[3 - i][0];
                        mAnchorY = corners[3 - i][1];
                    }
                }
                if (mMode == 0 && mCropRect.contains(x, y)) {
                    mMode = 1;
                }
                mLastX = x;
                mLastY = y;
                return mMode != 0;
            case MotionEvent.ACTION_MOVE:
                if (mMode == 1) {
                    float dx = Math.max(mImageRect.left - mCropRect.left, Math.min(x - mLastX, mImageRect.right - mCropRect.right));
                    float dy = Math.max(mImageRect.top - mCropRect.top, Math.min(y - mLastY, mImageRect.bottom - mCropRect.bottom));
                    mCropRect.offset(dx, dy);
                } else if (mMode == 2) {
                    resize(x, y);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            default:
                mMode = 0;
                return true;
        }
    }

    /** 以对角为定点按比例调整大小, 不超出图片, 不小于最小尺寸 */
    private void resize(float x, float y) {
        float ratio = (float) mAspectRatioX / mAspectRatioY;
        boolean toRight = x >= mAnchorX, toBottom = y >= mAnchorY;
        float maxW = toRight ? mImageRect.right - mAnchorX : mAnchorX - mImageRect.left;
        float maxH = toBottom ? mImageRect.bottom - mAnchorY : mAnchorY - mImageRect.top;
        float w = Math.max(Math.abs(x - mAnchorX), Math.abs(y - mAnchorY) * ratio);
        w = Math.min(w, Math.min(maxW, maxH * ratio));
        w = Math.max(w, Math.min(mMinSize, Math.min(maxW, maxH * ratio)));
        float h = w / ratio;
        mCropRect.set(toRight ? mAnchorX : mAnchorX - w, toBottom ? mAnchorY : mAnchorY - h,
                toRight ? mAnchorX + w : mAnchorX, toBottom ? mAnchorY + h : mAnchorY);
    }

    /** 按裁剪框从原图裁出的图 */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        if (mImageRect.width() <= 0) {
            return mBitmap;
        }
        float scale = mBitmap.getWidth() / mImageRect.width();
        int left = Math.max(0, Math.round((mCropRect.left - mImageRect.left) * scale));
        int top = Math.max(0, Math.round((mCropRect.top - mImageRect.top) * scale));
        int width = Math.max(1, Math.min(mBitmap.getWidth() - left, Math.round(mCropRect.width() * scale)));
        int height = Math.max(1, Math.min(mBitmap.getHeight() - top, Math.round(mCropRect.height() * scale)));
        return Bitmap.createBitmap(mBitmap, left, top, width, height);
    }
}
