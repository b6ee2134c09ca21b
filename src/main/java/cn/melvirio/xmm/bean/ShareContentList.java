/*
 * Serializable holder for a single piece of share text.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class ShareContentList implements Serializable {
    public String contents;
}
