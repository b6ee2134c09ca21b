/*
 * Receives one WebContents object over the base view contract.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.WebContents;

public interface WebContentsView extends IBaseView {

	public void setWebContents(WebContents info);
}
