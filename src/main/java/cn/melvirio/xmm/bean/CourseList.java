package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class CourseList implements Serializable {

    public String id;
    public String img; // 封面图
    public String sort_num; // 排序
    public String name; // 课程名称
    public int buycount; // 购买数量
    public String subname; // 副标题
    public double yuanjia_price; // 原价
    public double pingtai_price; // 售价
    public int state; // 课程状态
}
