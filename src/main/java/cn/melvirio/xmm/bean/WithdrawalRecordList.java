package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class WithdrawalRecordList implements Serializable {
    public String id;
    public String userid;
    public double amount;
    public int state;// 提现状态   0:审核中   1:审核通过    2:审核未通过   3:已提现   -1:未知状态
    public String remark;
    /**
     * The values 1 and 2 match the balance1 and balance2 fields on the user and school beans.
     */
    public int type;// 提现账户类型   1:余额1  2:余额2
    public String add_time;
}
