/*
 * Serializable course entry with names, an image address, an add time and two prices stored as
 * doubles.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class UserCourseList implements Serializable {
    public String id;
    public String name;
    public String subname;
    public String imgurl;// 图片地址
    public double yuanjia_price;// 16690
    public double pingtai_price;// 16
    public String add_time;
}
