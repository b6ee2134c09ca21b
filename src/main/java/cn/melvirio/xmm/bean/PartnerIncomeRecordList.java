/*
 * Partner income record whose remark is plain text when enum_group is 3 and a JSON array
 * otherwise. The getters pick items 0 and 1 to match.
 */
package cn.melvirio.xmm.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

public class PartnerIncomeRecordList implements Serializable {

    public String id;
    public String userid;
    public int type; // 收益类型
    public String amount; // 收益金额
    public String add_time; // 添加时间
    public String schoolid;
    public int enum_group; // 枚举类型，3时remark为纯文本
    public String title;
    public String remark;

    public String getRemarkName() {
        // This check comes before parsing, so plain-text remarks are never handed to the JSON
        // parser.
        if (this.enum_group == 3) {
            return this.remark;
        }
        JSONArray array = JSON.parseArray(this.remark);
        if (array != null && array.size() > 0) {
            return array.getString(0);
        }
        return this.remark;
    }

    public String getRemarkContent() {
        if (this.enum_group == 3) {
            // Group 3 has no content part. Other groups fall back to the whole remark when the
            // array has fewer than two items.
            return "";
        }
        JSONArray array = JSON.parseArray(this.remark);
        if (array != null && array.size() > 1) {
            return array.getString(1);
        }
        return this.remark;
    }
}
