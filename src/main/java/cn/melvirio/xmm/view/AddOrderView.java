/*
 * Declares one order-result callback that carries an int type and the order data.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.OrderData;

public interface AddOrderView extends IBaseView {

	public void addOrderSuccess(int type, OrderData orderData);
}
