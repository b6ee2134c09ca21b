/*
 * Order list row: course cover, names, buyer nickname, purchase time, and original and platform
 * prices.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class OrderList implements Serializable {

    public String id;
    public String img; // 封面图
    public String name; // 课程名称
    public String subname; // 副标题
    public String buyusernickname; // 购买人昵称
    public String addtime; // 购买时间
    public double yuanjia_price; // 课程原价
    public double pingtai_price; // 平台售价
}
