/*
 * Loads one order's details for the attached OrderDetailsView and passes the first record back.
 * The view field is set on attach only for a matching view and cleared on detach. So the request
 * is skipped without a view, and the callback checks the field again before reporting.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.bean.OrderDetails;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.OrderDetailsView;

import java.util.List;
import java.util.Map;

public class OrderDetailsPresenter extends BasePresenter {

    protected OrderDetailsView mOrderDetailsView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof OrderDetailsView) {
            mOrderDetailsView = (OrderDetailsView) view;
        }
    }

    @Override
    public void onDetach() {
        if (mOrderDetailsView != null) {
            mOrderDetailsView = null;
        }
    }

    public void getOrderDetails(String id) {
        if (mOrderDetailsView != null) {
            Map<String, String> params = API.getParams(id);
            params.put("id", id);
            // Along with the order id, the coordinates travel as text produced by string
            // concatenation.
            params.put("lon", MyApplication.longitude + "");
            params.put("lat", MyApplication.latitude + "");
            ZmOkGo.request(API.GetSchoolDingDanDetail, params).tag(mOrderDetailsView.getRequestTag()).execute(new OkGoDatasListener<OrderDetails>(mOrderDetailsView, "订单详情", OrderDetails.class) {
                @Override
                public void onDatasResponse(List<OrderDetails> datas) {
                    // Null or empty responses, and responses arriving after detach, leave the view
                    // untouched; records beyond the first are ignored.
                    if (datas != null && datas.size() > 0 && mOrderDetailsView != null) {
                        mOrderDetailsView.setOrderDetails(datas.get(0));
                    }
                }
            });
        }
    }
}
