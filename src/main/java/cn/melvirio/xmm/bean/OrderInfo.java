/*
 * Order record whose helpers turn the integer state code and pay type code into Chinese display
 * labels.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    public String id;
    public String orderid; // 订单编号
    public String realname; // 真实姓名
    public String telphone; // 联系电话
    public String truncatenum; // 车牌尾号
    public String kechengid; // 课程id
    public String userid;
    public String schollid;
    public String add_time; // 添加时间
    public double amount;
    public int pay_type; // 支付类型 0钱包 1支付宝 2微信
    public String pay_time; // 支付时间
    public int state; // 0已购买 1使用中 2已过期 3未支付

    public String getStateLabel() {
        String label = "";
        // Unlisted codes give an empty label; for example, state 2 gives "已过期" but 4 gives "".
        switch (state) {
            case 0:
                label = "已购买";
                break;
            case 1:
                label = "使用中";
                break;
            case 2:
                label = "已过期";
                break;
            case 3:
                label = "未支付";
                break;
        }
        return label;
    }

    public String getPayTypeLabel() {
        String label = "";
        // Uses the same 0/1/2 codes that BasePayActivity.addOrderSuccess switches on.
        switch (pay_type) {
            case 0:
                label = "钱包";
                break;
            case 1:
                label = "支付宝";
                break;
            case 2:
                label = "微信";
                break;
        }
        return label;
    }
}
