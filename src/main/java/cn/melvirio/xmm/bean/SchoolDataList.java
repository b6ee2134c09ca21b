/*
 * Serializable text-and-image entry used by the school detail lists, with a check for entries that
 * have neither.
 */
package cn.melvirio.xmm.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class SchoolDataList implements Serializable {

	public String contents;// 内容
	public String url;// 图片地址

	public SchoolDataList() {
	}

	public SchoolDataList(String contents, String url) {
		this.contents = contents;
		this.url = url;
	}

	/**
	 * True only when both fields are null or empty, so an entry with just text or just an image
	 * counts as data.
	 */
	public boolean isEmptyData() {
		return TextUtils.isEmpty(contents) && TextUtils.isEmpty(url);
	}
}
