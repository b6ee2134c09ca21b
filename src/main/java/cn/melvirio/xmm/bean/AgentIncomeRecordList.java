/*
 * One agent income record whose remark holds a JSON array. The getters read items 0, 1 and 2 of
 * it, each falling back to the whole remark string when the array is missing or too short.
 */
package cn.melvirio.xmm.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

public class AgentIncomeRecordList implements Serializable {

    public String id;
    public String userid;
    public int type; // 收益类型
    public String amount; // 收益金额
    public String add_time; // 添加时间
    public String schoolid;
    public int enum_group; // 枚举类型
    public String title;
    public String remark;

    public String getRemarkName() {
        // The remark is parsed anew on each call. For example, remark ["A","B"] gives name "A" and
        // content "B", while the price getter returns the raw remark text.
        JSONArray array = JSON.parseArray(remark);
        if (array != null && array.size() > 0) {
            return array.getString(0);
        }
        return remark;
    }

    public String getRemarkContent() {
        JSONArray array = JSON.parseArray(remark);
        if (array != null && array.size() > 1) {
            return array.getString(1);
        }
        return remark;
    }

    public String getRemarkPrice() {
        JSONArray array = JSON.parseArray(remark);
        if (array != null && array.size() > 2) {
            return array.getString(2);
        }
        return remark;
    }
}
