/*
 * One spending record: amount, time string and description.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class CostRecordList implements Serializable {

    public String id;
    public double amount; // 金额
    public String add_time; // 时间
    public String remark; // 描述
}
