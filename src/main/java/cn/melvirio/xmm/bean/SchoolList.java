package cn.melvirio.xmm.bean;

import java.io.Serializable;

/**
 * juli is only a number; show it with julidanwei, because the unit can be m or km.
 */
public class SchoolList implements Serializable {

    public String id;// 机构id
    public String name;// 机构名
    public String lon;// 经度
    public String lat;// 纬度
    public String address;// 详细地址
    public String img;// 照片
    public double zuori_total;// 昨日打卡收益
    public double juli;// 距离
    public String julidanwei;// 距离单位（m 或 km）
    public String kecheng_about;// 儿童专注力  课程类型
    public String kefu_tel;
    public double price;

    // 非数据
    public boolean isSelected;// 是否选中
}
