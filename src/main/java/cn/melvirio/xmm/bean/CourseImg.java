/*
 * One image URL belonging to a course, linked by the course id.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class CourseImg implements Serializable {

    public String id;
    public String kechengid;
    public String url; // 图片url
}
