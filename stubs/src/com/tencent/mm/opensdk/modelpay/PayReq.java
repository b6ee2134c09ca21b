// 替身 (stand-in): 微信开放 SDK 的支付请求，字段由服务端统一下单的结果填写。
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String signType;
    public String extData;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }

    /**
     * 与真 SDK 一样，appId、partnerId、prepayId、nonceStr、timeStamp、packageValue、sign 都不能为空
     */
    @Override
    public boolean checkArgs() {
        for (String s : new String[]{appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign}) {
            if (s == null || s.length() == 0) {
                return false;
            }
        }
        return true;
    }
}
