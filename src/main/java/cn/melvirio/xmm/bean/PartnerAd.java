/*
 * Promotion text item with its id; the two-argument constructor builds one locally.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class PartnerAd implements Serializable {

    public String id;
    public String contents; // 推广内容

    public PartnerAd() {
    }

    public PartnerAd(String id, String contents) {
        this.id = id;
        this.contents = contents;
    }
}
