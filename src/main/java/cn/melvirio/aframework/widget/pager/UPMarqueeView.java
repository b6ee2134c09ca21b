/*
 * A ViewFlipper that pages its children upward on a timer: each new page slides in from below
 * while the old page slides out above. setViews replaces every page and starts the timer only when
 * there are at least two pages.
 */
package cn.melvirio.aframework.widget.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 仿淘宝头条的上下滚动条: 每隔一段时间由下往上换一页
 */
public class UPMarqueeView extends ViewFlipper {

	/**
	 * Only the constructor reads these values, so assigning them later does not change the timer
	 * or the animations that were already built.
	 */
	private int interval = 3000;// 每页停留时间
	private int animDuration = 500;// 切换动画时间

	public UPMarqueeView(Context context) {
		this(context, null);
	}

	public UPMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(interval);
		// Y values are fractions of the parent's height. The incoming page moves from one height
		// below (1f) to its place, and the outgoing page moves from its place to one height above
		// (-1f), so both slide up together.
		setInAnimation(newAnimation(1f, 0f));
		setOutAnimation(newAnimation(0f, -1f));
	}

	private Animation newAnimation(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
		animation.setDuration(animDuration);
		return animation;
	}

	/**
	 * 设置要滚动的各页, 替换原有的页; 多于一页时开始滚动
	 */
	public void setViews(List<View> views) {
		// Stopping first keeps the timer from flipping while the children are removed and
		// re-added.
		stopFlipping();
		removeAllViews();
		if (views == null || views.size() == 0) {
			return;
		}
		for (View view : views) {
			addView(view);
		}
		// A single page stays still and no timer is started.
		if (views.size() > 1) {
			startFlipping();
		}
	}
}
