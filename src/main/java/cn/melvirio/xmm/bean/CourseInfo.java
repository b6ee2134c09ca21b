package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class CourseInfo implements Serializable {

    public String id;
    public String name; // 标题
    public int buycount; // 购买数量
    public String kecheng_about; // 描述
    public String shangke_time; // 上课时间
    public String shangke_shichang; // 上课时长
    public String jieshu; // 节数
    public String shiheduixiang; // 适合对象
    public double yuanjia_price; // 原价
    public double pingtai_price; // 售价
    public String kecheng_begindate; // 开课时间
    public String kecheng_enddate; // 结课时间
    public int sort_num; // 排序
    public int state; // 课程状态
    public String add_time;
    public String schoolid;
}
