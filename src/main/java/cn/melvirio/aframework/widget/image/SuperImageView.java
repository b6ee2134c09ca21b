/*
 * Draws a drawable with the MATRIX scale type, using the product of a fit-and-centre base matrix
 * and a user matrix that gestures change. Touch events feed a scale detector and a gesture
 * detector; each gesture edits the user matrix, then applyMatrix rebuilds the product, shifts it
 * back inside the view and sets it on the ImageView. A new drawable or a frame change rebuilds the
 * base matrix and clears all user zoom and panning.
 */
package cn.melvirio.aframework.widget.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片: 图片先居中完整显示, 双指缩放, 双击在原大和放大之间切换, 放大后可拖动。
 * 单击 (非双击) 时调用 performClick。
 */
public class SuperImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final Matrix baseMatrix = new Matrix();// 居中完整显示
	private final Matrix suppMatrix = new Matrix();// 用户的缩放和拖动
	private final Matrix drawMatrix = new Matrix();
	private final RectF rect = new RectF();
	private final float[] values = new float[9];
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public SuperImageView(Context context) {
		this(context, null);
	}

	public SuperImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SuperImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Calls the super method because the override below ignores every scale type.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				// User scale is clamped to 1–4: at scale 3 a factor of 1.5 would give 4.5, so the
				// factor becomes 4/3.
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				} else if (scale * factor < 1f) {
					factor = 1f / scale;
				}
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Panning only happens while zoomed in and not during a pinch, so a fitted image
				// never moves.
				if (getScale() > 1f && !scaleDetector.isInProgress()) {
					suppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
					// 图片已拖到左右边缘时把横向滑动还给父控件 (比如 ViewPager)
					RectF r = getDisplayRect();
					// distanceX is previous x minus current x, so a negative value is a drag to
					// the right; a rightward drag with the left edge showing, or a leftward drag
					// with the right edge showing, lets the parent intercept again.
					boolean atEdge = (distanceX < 0 && r.left >= 0) || (distanceX > 0 && r.right <= getWidth());
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(!atEdge);
					}
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom above 1 returns to the fitted view; otherwise the image doubles around
				// the tapped point.
				if (getScale() > 1f) {
					suppMatrix.reset();
				} else {
					suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Fires only once a double tap is ruled out, so a double tap doesn't also click.
				return performClick();
			}
		});
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// 只用 MATRIX
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		// Only a real change of frame resets, so zoom survives layout passes that keep the same
		// bounds.
		if (changed) {
			resetMatrix();
		}
		return changed;
	}

	/** 当前相对完整显示时的缩放倍数 */
	public float getScale() {
		suppMatrix.getValues(values);
		// Scaling is always uniform and applyMatrix only adds translation, so the X scale is the
		// user zoom, where 1 is the fitted size.
		return values[Matrix.MSCALE_X];
	}

	private void resetMatrix() {
		if (suppMatrix == null) {
			return;// 父类构造时就会调用
		}
		Drawable d = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		baseMatrix.reset();
		suppMatrix.reset();
		// Without a drawable, a laid-out size or positive intrinsic sizes, the base stays identity
		// and the image draws at its own size.
		if (d != null && width > 0 && height > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		rect.set(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
		// Reuses one RectF field, so the next call overwrites the returned rect.
		drawMatrix.mapRect(rect);
		return rect;
	}

	/** 合成矩阵并把图片限制在控件内: 比控件小时居中, 比控件大时不留空边 */
	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF r = getDisplayRect();
		float dx = 0, dy = 0;
		int width = getWidth(), height = getHeight();
		// For a 1000px wide view, an 800px image at left 50 gets dx 50 and sits centred; a 2000px
		// image at left 100 gets dx -100 so its left edge meets the view's edge.
		if (r.width() <= width) {
			dx = (width - r.width()) / 2 - r.left;
		} else if (r.left > 0) {
			dx = -r.left;
		} else if (r.right < width) {
			dx = width - r.right;
		}
		if (r.height() <= height) {
			dy = (height - r.height()) / 2 - r.top;
		} else if (r.top > 0) {
			dy = -r.top;
		} else if (r.bottom < height) {
			dy = height - r.bottom;
		}
		// The correction goes into the user matrix, so later gestures start from the clamped
		// position.
		suppMatrix.postTranslate(dx, dy);
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Consuming every event while a drawable is set keeps both detectors receiving the whole
		// gesture sequence.
		return true;
	}
}
