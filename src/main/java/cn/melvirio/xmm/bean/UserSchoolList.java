/*
 * Serializable school belonging to a user, with contact, location, bank, subject fields and two
 * double balances. getSchoolState turns the int state into a display label.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class UserSchoolList implements Serializable {
    public String id;
    public String areaid;
    public String typeid;
    public String userid;
    public String lianxiren_tel;
    public String lianxiren_name;
    public String name;
    public String kecheng_about;
    public String kefu_tel;
    public int state;//审核中 / 审核成功 / 审核失败
    public String otherinfo;
    public String address;
    public String lat;
    public String lon;
    public String add_time;
    public double balance1;// 余额1
    public double balance2;// 余额2
    public String banknum;
    public String sub_name;
    public String sub_title;

    /**
     * Only state 1 returns the approved label; 0 and any other value, such as 2 or -1, return the
     * under-review label.
     */
    public String getSchoolState() {
        if (state == 0) {
            return "审核中";
        } else if (state == 1) {
            return "已审核";
        }
        return "审核中";
    }
}
