/*
 * Serializable category with id, name and image, which callers can build empty, with two fields,
 * or with all three.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;

public class SchoolCategory implements Serializable {

	public String id;// 类型id
	public String name;// 类型名称
	public String imgsrc;// 要求 类型图片

	public SchoolCategory() {
	}

	/**
	 * Leaves imgsrc null.
	 */
	public SchoolCategory(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public SchoolCategory(String id, String name, String imgsrc) {
		this.id = id;
		this.name = name;
		this.imgsrc = imgsrc;
	}
}
