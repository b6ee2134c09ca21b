/*
 * Leaves the start and repeat callbacks empty, so subclasses need to implement only
 * onAnimationEnd.
 */
package cn.melvirio.xmm.utils;

import android.view.animation.Animation;

public abstract class BMapAnimationListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
