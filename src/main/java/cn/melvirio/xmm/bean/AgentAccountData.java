/*
 * Agent earnings summary with the total and today's amount, plus province and city agent names and
 * their totals, all kept as strings.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class AgentAccountData implements Serializable {

    public String amount_sum; // 总收益
    public String amount_today; // 当日收益
    public String province; // 省代理商
    public String amount_sum_province; // 省代理商总收益
    public String city; // 市代理商
    public String amount_sum_city; // 市代理商总收益
}
