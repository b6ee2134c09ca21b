/*
 * Receives one OrderDetails object for display over the base view contract.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.OrderDetails;

public interface OrderDetailsView extends IBaseView {

	public void setOrderDetails(OrderDetails info);
}
