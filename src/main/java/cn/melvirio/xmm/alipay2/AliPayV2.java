/*
 * Launches an Alipay v2 payment for a server-signed order string and reports only success or
 * failure to one listener. payV2 hands the blocking PayTask call to AsyncRun.runInBack. It reduces
 * the result map to a single boolean and passes that to AsyncRun.runInMain. There the listener
 * field is read and called, so a listener set or replaced after payV2 starts still receives the
 * result.
 */
package cn.melvirio.xmm.alipay2;

import android.app.Activity;

import cn.melvirio.aframework.utils.AsyncRun;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝 App 支付 (SDK v2)：在子线程调起支付，结果回到主线程。resultStatus 9000 为支付成功
 */
public class AliPayV2 {

    private Activity activity;
    private OnAliPayV2ResultListener onAliPayV2ResultListener;

    public AliPayV2(Activity activity) {
        this.activity = activity;
    }

    public void setOnAliPayV2ResultListener(OnAliPayV2ResultListener onAliPayV2ResultListener) {
        this.onAliPayV2ResultListener = onAliPayV2ResultListener;
    }

    /**
     * @param orderInfo 服务端签名后的订单串
     */
    public void payV2(final String orderInfo) {
        AsyncRun.runInBack(new Runnable() {
            @Override
            public void run() {
                // 会阻塞到支付结束
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // Only resultStatus "9000" counts as success. A null map, a missing key or any
                // other status string goes to aliPayV2Failed.
                final boolean success = result != null && "9000".equals(result.get("resultStatus"));
                AsyncRun.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener set, the result is dropped silently.
                        if (onAliPayV2ResultListener == null) {
                            return;
                        }
                        if (success) {
                            onAliPayV2ResultListener.aliPayV2Success();
                        } else {
                            onAliPayV2ResultListener.aliPayV2Failed();
                        }
                    }
                });
            }
        });
    }

    public interface OnAliPayV2ResultListener {

        /**
         * 支付成功
         */
        void aliPayV2Success();

        /**
         * 支付失败或取消
         */
        void aliPayV2Failed();
    }
}
