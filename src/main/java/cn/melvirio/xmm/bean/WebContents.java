/*
 * Serializable text page with id, contents, time and title; the one-argument constructor sets only
 * the contents and leaves the others null.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class WebContents implements Serializable {

	public String Id;// 1
	public String Contents;// 这里是协议内容
	public String AddTime;// 协议最后修改时间
	public String Title;// 提现协议

	public WebContents() {
	}

	public WebContents(String contents) {
		this.Contents = contents;
	}
}
