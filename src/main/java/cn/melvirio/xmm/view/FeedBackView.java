/*
 * Declares a single callback that runs after feedback is added.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.aframework.view.IBaseView;

public interface FeedBackView extends IBaseView {

	public void addFeedBackSuccess();
}
