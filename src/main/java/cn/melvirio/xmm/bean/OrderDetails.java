/*
 * Full order view: the order record, its school, the course and the course data attached to the
 * order.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class OrderDetails implements Serializable {

    public OrderInfo dingdaninfo; // 订单信息
    public SchoolList schoolinfo; // 所属驾校
    public CourseInfo kechenginfo; // 课程信息
    public CourseList dingdankechenginfo; // 订单课程信息
}
