/*
 * A created order: its id and the payload for the pay channel, used as an Alipay string or as
 * WeChat JSON in BasePayActivity.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class OrderData implements Serializable {

    public String orderId;
    public String orderInfo;
}
