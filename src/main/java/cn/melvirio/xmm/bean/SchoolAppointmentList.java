/*
 * Serializable appointment entry linking a user to a school, with a name, phone and time string.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class SchoolAppointmentList implements Serializable {
    public String id;
    public String userid;
    public String schoolid;
    public String name;
    public String phone;
    public String addtime;
}
