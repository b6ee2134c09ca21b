/*
 * A vertical wheel picker that draws its items directly on the canvas. Finger drags reach doScroll
 * through the GestureDetector. A fling drives the Scroller, and computeScroll turns each frame's
 * change in Y into a doScroll delta. doScroll keeps scrollingOffset within about half an item of
 * currentItem: it moves the selection and notifies listeners every time the offset crosses a
 * half-item boundary. After a fling ends, or when the finger lifts without a fling, justify
 * animates the leftover offset back to zero. onDraw places the rows around the centre from
 * currentItem and scrollingOffset.
 */
package cn.melvirio.aframework.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.aframework.widget.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.aframework.widget.wheel.listener.OnWheelChangedListener;

/**
 * 滚轮选择控件: 上下拖动或快速滑动选择一项, 停下后对齐到中间一项。
 * 选中项每改变一次都通知 OnWheelChangedListener; setAdapter 不改变选中项。
 */
public class WheelView extends View {

	private static final int SCROLL_DURATION = 300;

	/**
	 * A null adapter is treated as an empty wheel, which is how getItemsCount reports zero.
	 */
	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Row height is 2.4 times the text size in pixels. For example, 18sp at a scaled density of 2
	 * gives 36px text and an 86px row (86.4 truncated).
	 */
	private final int itemHeight;
	/** 相对选中项的滚动像素, 正数表示往后面的项滚 */
	private int scrollingOffset;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	/**
	 * This is the Scroller's Y at the previous frame. It is reset to 0 before every fling or snap
	 * because both start at y = 0, and computeScroll feeds only the difference to doScroll.
	 */
	private int lastScrollY;
	/**
	 * This flag is true while the Scroller runs the snap-back. When the Scroller finishes, the
	 * flag tells computeScroll that this was the snap (so it is done) rather than a fling (which
	 * still needs justify).
	 */
	private boolean justifying;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xffdddddd);
		// The stroke is one density-scaled pixel, and never thinner than 1px.
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		itemHeight = (int) (textSize * 2.4f);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown makes the detector keep reporting scroll and fling
				// events for this gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, and a positive delta scrolls
				// toward later items.
				doScroll((int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				justifying = false;
				lastScrollY = 0;
				int max = itemHeight * getItemsCount();
				// The velocity is negated so that an upward fling (negative velocityY) produces
				// increasing Y and moves toward later items. The bounds of plus or minus the whole
				// list height are loose, because doScroll clamps at both ends.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -max, max);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		scroller.forceFinished(true);
		// Only the scroll state is reset. currentItem keeps its old value.
		scrollingOffset = 0;
		invalidate();
	}

	public ArrayWheelAdapter<?> getAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// A re-measure is needed because onMeasure sizes the height from visibleItems.
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置选中项; 与原选中项不同时通知监听
	 */
	public void setCurrentItem(int index) {
		// An out-of-range index is ignored, and so is every index when there is no adapter.
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		scroller.forceFinished(true);
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		// The loop works on a copy so that a listener can add or remove listeners during its
		// callback without a ConcurrentModificationException.
		for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** 滚动 delta 像素, 滚过半项就换选中项, 两端不能再滚 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		// The loops let one large delta cross several rows. With 86px rows, a 0 offset on item 2
		// of 10, and a delta of +100: 100 > 43, so the offset becomes 14 and the item becomes 3,
		// and one change is reported.
		while (scrollingOffset > itemHeight / 2 && currentItem < count - 1) {
			scrollingOffset -= itemHeight;
			changeItem(currentItem + 1);
		}
		while (scrollingOffset < -itemHeight / 2 && currentItem > 0) {
			scrollingOffset += itemHeight;
			changeItem(currentItem - 1);
		}
		// At either end the offset cannot push further. For example, on the last item an offset of
		// +20 drops to 0, so the wheel stops at its ends.
		if ((currentItem >= count - 1 && scrollingOffset > 0) || (currentItem <= 0 && scrollingOffset < 0)) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	private void changeItem(int index) {
		int old = currentItem;
		currentItem = index;
		notifyChangingListeners(old, index);
	}

	/** 停下后滚回到选中项正中 */
	private void justify() {
		if (scrollingOffset != 0) {
			justifying = true;
			lastScrollY = 0;
			// The scroll runs from 0 to -scrollingOffset, so the summed deltas cancel the leftover
			// offset. For example, an offset of 30 scrolls back 30px over 300ms.
			scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				// When the snap ends, any offset left is cleared. When a fling ends, the snap
				// starts instead.
				if (justifying) {
					justifying = false;
					scrollingOffset = 0;
					invalidate();
				} else {
					justify();
				}
			} else {
				invalidate();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are still consumed when the wheel is disabled or empty, so parent views do not
		// receive them.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A new touch stops any running fling or snap so the finger takes over. Disallowing
			// intercept keeps a scrolling parent from taking the vertical drag.
			scroller.forceFinished(true);
			justifying = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		// On release the detector returns true only for a fling, which computeScroll then
		// finishes. A plain release snaps straight back.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred height fits visibleItems rows plus padding, and the preferred width is six
		// text sizes. resolveSize lets the parent's MeasureSpec override both.
		int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		int width = resolveSize((int) (textPaint.getTextSize() * 6) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// 中间选中区的两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		// One extra row is drawn on each side so that rows partly scrolled into view appear. For
		// example, 5 visible items draw rows -3 to 3.
		int half = visibleItems / 2 + 1;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// This offset centres the glyphs vertically on each row's y.
		float baseline = -(fm.ascent + fm.descent) / 2f;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			CharSequence text = adapter.getItemText(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight - scrollingOffset;
			// distance is 0 at the centre and reaches 1 about half a row beyond the outermost
			// drawn row. Alpha falls from 255 to 76 (30%) there.
			float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half + 0.5f)));
			// The alpha is set after the colour because setColor replaces the alpha. Row 0 is
			// currentItem, which is drawn darker.
			textPaint.setColor(i == 0 ? 0xff333333 : 0xff999999);
			textPaint.setAlpha((int) (255 * (1f - distance * 0.7f)));
			canvas.drawText(text.toString(), centerX, y + baseline, textPaint);
		}
	}
}
