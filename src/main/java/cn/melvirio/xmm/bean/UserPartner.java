/*
 * Serializable partner summary with a count, a total bonus and the list of partner entries.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;
import java.util.List;

public class UserPartner implements Serializable {

    public int count;// 合伙人总数
    public double totalhongli;// 合伙人总红利
    public List<UserPartnerList> datalist;
}
