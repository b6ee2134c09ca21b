package cn.melvirio.xmm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.melvirio.aframework.widget.image.SuperImageView;

public class MySuperImageView extends SuperImageView {

	private MotionEvent event;

	public MySuperImageView(Context context) {
		super(context);
	}

	public MySuperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySuperImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Keeps the latest touch event so performClick can see which action led to it.
		this.event = event;
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		// A click fired while the last event is ACTION_DOWN is refused and reports false. A click
		// with no touch before it (keyboard, accessibility) goes through.
		if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			return false;
		}
		return super.performClick();
	}
}
