/*
 * Base pull-to-refresh list fragment that loads through OkGo. In test mode, or when no URL or
 * params are given, it instead feeds an empty response after a one-second delay. Its own loading
 * dialog is turned off, as are item change animations.
 */
package cn.melvirio.xmm.base;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

import cn.melvirio.aframework.utils.AsyncRun;

import com.scwang.smartrefresh.layout.fragment.PullToRefreshRecyclerViewFragment;

public abstract class BaseRecyclerFragment<T> extends PullToRefreshRecyclerViewFragment<T> {

	protected boolean isTestData = false;

	@Override
	public void initRefreshView() {
		super.initRefreshView();
		RecyclerView refreshView = (RecyclerView) this.refreshView;
		SimpleItemAnimator animator = (SimpleItemAnimator) refreshView.getItemAnimator();
		// Turning off change animations stops rows flashing when an item is updated in place. The
		// cast requires the animator to be a SimpleItemAnimator.
		animator.setSupportsChangeAnimations(false);
		refreshLayout.setFocusableInTouchMode(true);
		refreshLayout.setFocusable(true);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}

	@Override
	protected boolean isOkGoRequest() {
		return true;
	}

	@Override
	public void initData() {
		// setUrl and setParams are evaluated on every load; null from either one takes the delayed
		// fake path.
		if (isTestData || setUrl() == null || setParams() == null) {
			AsyncRun.runInBack(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					AsyncRun.runInMain(new Runnable() {
						@Override
						public void run() {
							// Null stands for an empty reply, delivered on the main thread after
							// the background sleep.
							onSuccessResponse(null);
						}
					});
				}
			});
		} else {
			super.initData();
		}
	}

	@Override
	public void refresh() {
		onRefresh(refreshLayout);
	}

	@Override
	public void showLoading(CharSequence message) {
	}

	@Override
	public void dismissLoading() {
	}
}
