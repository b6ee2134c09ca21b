/*
 * Serializable partner entry in which sex is a string code and the day count is an int.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class UserPartnerList implements Serializable {

    public String id;
    public String userid;
    public String nickname;
    public String avatar;
    public String sex;// 性别  1：男   0：女
    public int count;// 成功打卡天数
    public String add_time;
}
