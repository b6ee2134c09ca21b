// 替身 (stand-in): 支付宝 App 支付 SDK (alipaysdk v2) 的 PayTask。本机没有支付宝，也不能真的付款：
// payV2 总是回答未支付 (resultStatus "6001"，用户中途取消)。
// 测试专用开关 TEST_PAID：只有测试代码可以把它设为 true，此后 payV2 回答支付成功 (resultStatus "9000")；
// 应用代码和其他替身绝不能改动它。
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * 只给测试代码用：true 时 payV2 回答支付成功。默认 false
     */
    public static volatile boolean TEST_PAID = false;

    public PayTask(Activity activity) {
    }

    /**
     * 发起支付。真 SDK 会阻塞到支付结束，应在子线程调用；替身立即返回。
     *
     * @param orderInfo 服务端签名后的订单串
     * @param isShowPayLoading 是否显示加载框 (替身不显示)
     * @return 含 resultStatus、result、memo 的结果
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (TEST_PAID) {
            result.put("resultStatus", "9000");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }
}
