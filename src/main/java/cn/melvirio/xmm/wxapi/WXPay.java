/*
 * Starts a WeChat Pay request from server-issued prepay fields and routes the asynchronous result
 * back to the listener that started it. genPayReq builds a PayReq. Only when sendReq accepts it
 * does it store the app id and a weak reference to the listener in static fields.
 * WXPayEntryActivity reads that app id to build its API object and passes the error code to
 * onPayResult, which consumes the stored listener once. Each successful send overwrites both
 * statics, so only the latest payment can be answered.
 */
package cn.melvirio.xmm.wxapi;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

/**
 * 微信支付：用服务器返回的预支付参数调起微信；支付结果由微信送到 WXPayEntryActivity，
 * 再经 onPayResult 交给发起支付的监听。
 */
public class WXPay {

    // 最近一次发起支付的应用ID和监听，WXPayEntryActivity 用
    private static String sAppId;
    /**
     * Held weakly, so this static does not keep a closed screen alive. If the listener has been
     * collected, the result is dropped.
     */
    private static WeakReference<OnWxPayResultListener> sListener;

    private Activity activity;
    private OnWxPayResultListener onWxPayResultListener;

    public WXPay(Activity activity) {
        this.activity = activity;
    }

    public void setOnWxPayResultListener(OnWxPayResultListener onWxPayResultListener) {
        this.onWxPayResultListener = onWxPayResultListener;
    }

    /**
     * 生成支付请求并调起微信
     */
    public void genPayReq(WXPayOrder order) {
        boolean sent = false;
        if (order != null) {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, order.appid);
            api.registerApp(order.appid);
            // With a null order or WeChat not installed, sent stays false and the caller gets
            // initWxOrderFailed.
            if (api.isWXAppInstalled()) {
                PayReq req = new PayReq();
                req.appId = order.appid;
                req.partnerId = order.partnerid;
                req.prepayId = order.prepayid;
                req.packageValue = order.packageValue;
                req.nonceStr = order.noncestr;
                req.timeStamp = order.timestamp;
                req.sign = order.sign;
                // A true result only means the request was handed to WeChat, not that payment
                // succeeded.
                sent = api.sendReq(req);
                if (sent) {
                    sAppId = order.appid;
                    // Captures the listener as it is now. A later setOnWxPayResultListener call
                    // does not change where this payment's result goes.
                    sListener = new WeakReference<>(onWxPayResultListener);
                }
            }
        }
        if (onWxPayResultListener != null) {
            if (sent) {
                onWxPayResultListener.initWxOrderSuccess();
            } else {
                onWxPayResultListener.initWxOrderFailed();
            }
        }
    }

    static String getAppId() {
        return sAppId;
    }

    /**
     * 微信返回的支付结果：0 成功，-2 用户取消，其他失败
     */
    static void onPayResult(int errCode) {
        OnWxPayResultListener listener = sListener == null ? null : sListener.get();
        // Cleared before dispatch, so a repeated result for the same payment reaches nobody.
        sListener = null;
        if (listener == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            listener.payWxSuccess();
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.payWxCancel();
        } else {
            listener.payWxFailed();
        }
    }

    public interface OnWxPayResultListener {

        /**
         * 生成预支付订单成功（已调起微信）
         */
        void initWxOrderSuccess();

        /**
         * 生成预支付订单失败（参数不全、未安装微信等）
         */
        void initWxOrderFailed();

        void payWxSuccess();

        void payWxFailed();

        void payWxCancel();
    }
}
