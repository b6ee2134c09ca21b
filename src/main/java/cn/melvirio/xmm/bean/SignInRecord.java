/*
 * Serializable sign-in row whose day, money, id and name are all strings.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class SignInRecord implements Serializable {

    public String day;
    public String money;// 14
    public String id;// 1008
    public String name;// 深圳学员
}
