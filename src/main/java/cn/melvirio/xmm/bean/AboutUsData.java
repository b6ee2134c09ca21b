/*
 * Holds a title, body text and time string for one piece of content.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class AboutUsData implements Serializable {

    public String title; // 标题
    public String content; // 内容
    public String time; // 时间
}
