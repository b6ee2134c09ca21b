/*
 * Base screen for paying for an order by wallet balance, Alipay or WeChat. It fetches the user's
 * balance on every resume and passes it on through the setBalance hook. When the presenter reports
 * a created order through addOrderSuccess, the chosen channel is started with the order's
 * orderInfo. Each outcome callback closes the loading indicator and shows a toast. It then calls
 * paySuccess or payFailed, followed by payFinish, so subclasses get one result hook and one
 * completion hook per attempt.
 */
package cn.melvirio.xmm.base;

import android.os.Bundle;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.alipay2.AliPayV2;
import cn.melvirio.xmm.bean.OrderData;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.presenter.AddOrderPresenter;
import cn.melvirio.xmm.view.AddOrderView;
import cn.melvirio.xmm.wxapi.WXPay;
import cn.melvirio.xmm.wxapi.WXPayOrder;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

/**
 * 支付
 */
public abstract class BasePayActivity extends BaseActivity<AddOrderPresenter> implements AddOrderView, AliPayV2.OnAliPayV2ResultListener, WXPay.OnWxPayResultListener {

    /**
     * Last order returned by the presenter; replaced on each addOrderSuccess, even when the new
     * value is null.
     */
    protected OrderData orderBean;
    protected AliPayV2 mAliPayV2;
    protected WXPay mWXPay;
    /**
     * Wallet balance from the latest fetch. It keeps its previous value (0.0 before any fetch)
     * when the request fails or returns no items.
     */
    protected double balance;

    @Override
    public AddOrderPresenter initPresenter() {
        return new AddOrderPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pay helpers are built here, so addOrderSuccess must not run before onCreate or they
        // are still null.
        mAliPayV2 = new AliPayV2(mActivity);
        mAliPayV2.setOnAliPayV2ResultListener(this);
        mWXPay = new WXPay(mActivity);
        mWXPay.setOnWxPayResultListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume, not just once, picks up balance changes made while the screen
        // was in the background.
        this.getBalance();
    }

    private void getBalance() {
        Map<String, String> params = API.getParamsUserid();
        ZmOkGo.request(API.GetUserBalance, params)
                .tag(getRequestTag())
                .execute(new OkGoDatasListener<Double>(this, "获取余额", Double.class) {
                    @Override
                    public void onDatasResponse(List<Double> datas) {
                        // Only the first element is used; an empty or null list leaves balance
                        // unchanged.
                        if (datas != null && datas.size() > 0) {
                            balance = datas.get(0);
                        }
                    }

                    @Override
                    public void onSuccessResponse(String response) {
                        super.onSuccessResponse(response);
                        // setBalance runs after the superclass handling on both the success and
                        // the error path, so the hook fires once per request whatever the outcome.
                        setBalance();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        setBalance();
                    }
                });
    }

    /**
     * Empty by default; subclasses override it to show balance.
     */
    protected void setBalance() {
    }

    @Override
    public void addOrderSuccess(int payType, OrderData bean) {
        orderBean = bean;
        if (orderBean != null) {
            // The codes match OrderInfo.pay_type: 0 wallet, 1 Alipay, 2 WeChat. Any other value,
            // or a null bean, starts nothing and calls none of the result hooks.
            switch (payType) {
                case 0: // 余额支付
                    payBalanceSuccess();
                    break;
                case 1: // 支付宝支付
                    mAliPayV2.payV2(orderBean.orderInfo);
                    break;
                case 2: // 微信支付
                    // For WeChat, orderInfo must be a JSON object that maps onto WXPayOrder; for
                    // Alipay the same field is passed through as a plain string.
                    mWXPay.genPayReq(JSON.parseObject(orderBean.orderInfo, WXPayOrder.class));
                    break;
            }
        }
    }

    /**
     * 余额支付成功
     */
    public void payBalanceSuccess() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付成功", false);
        paySuccess();
        payFinish();
    }

    /**
     * 余额支付失败
     */
    public void payBalanceFailed() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付失败", false);
        payFailed();
        payFinish();
    }

    @Override
    public void initWxOrderSuccess() {
        dismissLoading();
        // There is no payFinish here because the prepay order only comes before the WeChat payment
        // itself. Its result arrives later through payWxSuccess, payWxFailed or payWxCancel.
        AtyUtils.showShort(mActivity, "生成预支付订单成功", false);
    }

    @Override
    public void initWxOrderFailed() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "生成预支付订单失败", false);
        payFailed();
        payFinish();
    }

    @Override
    public void payWxSuccess() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付成功", false);
        paySuccess();
        payFinish();
    }

    @Override
    public void payWxFailed() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付失败", false);
        payFailed();
        payFinish();
    }

    @Override
    public void payWxCancel() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付取消", false);
        // A cancelled WeChat payment is reported to subclasses as a failure.
        payFailed();
        payFinish();
    }

    @Override
    public void aliPayV2Success() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付成功", false);
        paySuccess();
        payFinish();
    }

    @Override
    public void aliPayV2Failed() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付失败", false);
        payFailed();
        payFinish();
    }

    /**
     * 支付成功
     */
    protected abstract void paySuccess();

    /**
     * 支付失败
     */
    protected abstract void payFailed();

    /**
     * 支付回调
     */
    protected abstract void payFinish();
}
