/*
 * Saved driving school row with coordinates as strings, a distance with its unit and the lowest
 * course price.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class CollectSchoolList implements Serializable {

    public String id;
    public String name; // 驾校名字
    public String img; // 头像
    public String address;
    public String lon; // 经度
    public String lat; // 纬度
    public double juli; // 距离
    public String julidanwei;
    public String kecheng_about;
    public double zuidi_price; // 最低价格
}
