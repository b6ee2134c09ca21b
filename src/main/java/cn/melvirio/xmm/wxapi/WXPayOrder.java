package cn.melvirio.xmm.wxapi;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 服务器返回的微信预支付参数，对应 PayReq 的字段
 */
public class WXPayOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    public String appid;// 应用ID
    public String partnerid;// 商户号
    public String prepayid;// 预支付交易会话ID
    @JSONField(name = "package")
    public String packageValue;// 扩展字段，固定值 Sign=WXPay
    public String noncestr;// 随机字符串
    public String timestamp;// 时间戳
    public String sign;// 签名
}
