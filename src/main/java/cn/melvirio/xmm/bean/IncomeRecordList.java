/*
 * One income record: amount, time and description, plus integer codes for the income type and the
 * payment type.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class IncomeRecordList implements Serializable {

    public String id;
    public double amount; // 金额
    public String add_time; // 时间
    public String remark; // 描述
    public int type; // 收益类型
    public int pay_type; // 支付类型
}
