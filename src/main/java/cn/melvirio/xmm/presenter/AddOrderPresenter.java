/*
 * Presenter that submits a course purchase order and turns the server reply into an OrderData for
 * the view. addOrder runs only while an AddOrderView is attached, and subclasses such as
 * AddPartnerPresenter reuse getOrderData.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.OrderData;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.AddOrderView;

import com.lzy.okgo.request.PostRequest;

import java.util.Map;

public class AddOrderPresenter extends BasePresenter {

	protected AddOrderView mAddOrderView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof AddOrderView){
			mAddOrderView = (AddOrderView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mAddOrderView != null){
			mAddOrderView = null;
		}
	}

	public void addOrder(String courseId, String name, String phone, int payType, String pwd) {
		if (mAddOrderView != null) {
			Map<String, String> map = API.getParamsUserid();
			map.put("kechengid", courseId);
			map.put("realname", name);
			map.put("telphone", phone);
			// The pay type is sent as its decimal string, so 2 becomes "2".
			map.put("payway", payType + "");
			map.put("paypwd", pwd);
			PostRequest<String> request = ZmOkGo.request(API.BuyKeCheng, map);
			request.tag(mAddOrderView.getRequestTag()).execute(new OkGoSuccessListener(mAddOrderView, "提交订单", "正在提交订单...", 3, "提交订单失败，请稍后再试！") {
				@Override
				public void onSuccessResponse(String result) {
					if (mAddOrderView != null) {
						mAddOrderView.addOrderSuccess(payType, getOrderData(payType, result));
					}
				}
			});
		}
	}

	/**
	 * For pay types 1 and 2, the reply is parsed as a list of strings and its first element
	 * becomes orderInfo. Any other pay type returns an OrderData with orderInfo left at its
	 * default.
	 */
	protected OrderData getOrderData(int payType, String result) {
		OrderData orderData = new OrderData();
		switch (payType) {
			case 1:
				orderData.orderInfo = API.parseJson(result, String.class).get(0);
				break;
			case 2:
				orderData.orderInfo = API.parseJson(result, String.class).get(0);
				break;
		}
		return orderData;
	}

}
