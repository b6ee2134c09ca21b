/*
 * Presenter for opening partner status: it fetches a price and a text for the view, then posts the
 * purchase with pay type, name, phone and invite code. Because it extends AddOrderPresenter,
 * attach and detach also run the parent's binding. The purchase reply goes through the inherited
 * getOrderData before it reaches the view's addOrderSuccess. Each method needs an attached
 * AddPartnerView and drops replies that come after detach.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.AddPartnerView;

import com.lzy.okgo.request.PostRequest;

import java.util.List;
import java.util.Map;

public class AddPartnerPresenter extends AddOrderPresenter {

	protected AddPartnerView mAddPartnerView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof AddPartnerView) {
			mAddPartnerView = (AddPartnerView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mAddPartnerView != null) {
			mAddPartnerView = null;
		}
	}

	public void getPartnerPrice() {
		if (mAddPartnerView != null) {
			// With no id to pass, API.getParams is seeded with the endpoint's name, and no other
			// fields are added.
			Map<String, String> map = API.getParams("GetHeHuoRenPrice");
			PostRequest<String> request = ZmOkGo.request(API.GetHeHuoRenPrice, map);
			request.tag(mAddPartnerView.getRequestTag()).execute(new OkGoDatasListener<Double>(mAddPartnerView,"学满满价格", Double.class) {
				@Override
				public void onDatasResponse(List<Double> datas) {
					// Only the first value of the returned list is passed on, and an empty reply
					// changes nothing.
					if (datas != null && datas.size() > 0) {
						if (mAddPartnerView != null) {
							mAddPartnerView.setPartnerPrice(datas.get(0));
						}
					}
				}
			});
		}
	}

	public void getPartnerAd() {
		if (mAddPartnerView != null) {
			Map<String, String> map = API.getParams("GetHeHuoRenQuanYiJieShao");
			PostRequest<String> request = ZmOkGo.request(API.GetHeHuoRenQuanYiJieShao, map);
			request.tag(mAddPartnerView.getRequestTag()).execute(new OkGoDatasListener<String>(mAddPartnerView,"学满满权益", String.class) {
				@Override
				public void onDatasResponse(List<String> datas) {
					if (datas != null && datas.size() > 0) {
						if (mAddPartnerView != null) {
							mAddPartnerView.setPartnerAd(datas.get(0));
						}
					}
				}
			});
		}
	}

	public void addPartner(int payType, String name, String phone, String invite) {
		if (mAddPartnerView != null) {
			Map<String, String> map = API.getParamsUserid();
			map.put("payway", payType + "");
			map.put("name", name);
			map.put("phone", phone);
			map.put("invitecode", invite);
			PostRequest<String> request = ZmOkGo.request(API.BuyHeHuoRen, map);
			request.tag(mAddPartnerView.getRequestTag()).execute(new OkGoSuccessListener(mAddPartnerView, "开通" + MyApplication.HE_HUO_REN_TEXT, "正在开通" + MyApplication.HE_HUO_REN_TEXT + "...", 3, "开通" + MyApplication.HE_HUO_REN_TEXT + "失败，请稍后再试！") {
				@Override
				public void onSuccessResponse(String result) {
					if (mAddPartnerView != null) {
						// The callback captures the method's payType argument, so that same value
						// decides how getOrderData reads the reply.
						mAddPartnerView.addOrderSuccess(payType, getOrderData(payType, result));
					}
				}
			});
		}
	}

}
