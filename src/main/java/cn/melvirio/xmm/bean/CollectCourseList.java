package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class CollectCourseList implements Serializable {

    public String id;
    public String img; // 封面图
    public String name; // 标题
    public int buycount; // 购买数量
    public String subname; // 副标题
    public double yuanjia_price; // 原价
    public double pingtai_price; // 售价
    public int state; // 课程状态
}
