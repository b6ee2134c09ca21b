/*
 * Partner summary of counts and earnings (expected, today and yesterday), all kept as strings.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class PartnerAccountData implements Serializable {

    public String count_success; // 成功人数
    public String count_potential; // 潜在数量
    public String amount_sum; // 预计收益
    public String amount_today; // 当日收益
    public String amount_yestoday; // 昨日收益
}
