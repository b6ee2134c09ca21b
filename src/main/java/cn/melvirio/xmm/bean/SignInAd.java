/*
 * Serializable text ad with an id and a title, which callers can build empty or fully set.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class SignInAd implements Serializable {

	public String id;// 广告id
	public String title;// 文字内容

	public SignInAd() {
	}

	public SignInAd(String id, String title) {
		this.id = id;
		this.title = title;
	}
}
