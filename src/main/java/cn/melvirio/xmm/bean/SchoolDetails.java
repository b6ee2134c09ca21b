/*
 * Serializable school detail payload holding raw image lists, info, distance, text sections, type
 * and a collect count, plus display fields derived from it. formatVideo is the only code here that
 * fills banners, videoImage and videoUrl, so it must run before those are read. getId reads
 * through schoolinfo, and the collect-flag methods convert shoucangcount to and from a string or
 * boolean.
 */
package cn.melvirio.xmm.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SchoolDetails implements Serializable {

	public List<SchoolImg> schoolimg;// 机构照片

	public List<SchoolImg> schoolimglist;// 机构照片
	
	public SchoolInfo schoolinfo;// 机构信息

	public double juli;// 距离

	public String julidanwei;// 距离单位（m 或 km）

	public List<SchoolDataList> schooljianjielist;// 机构简介

	public List<SchoolDataList> schooljiaoshilist;// 教授风采

	public List<SchoolDataList> schooldongtailist;// 机构动态

	public SchoolCategory schooltype;// 机构类型

	public int shoucangcount;//机构是否收藏  1：已收藏  0：未收藏

	// 非数据
	public List<String> banners;// 机构轮播照片
	public String videoImage;// 视频缩略图
	public String videoUrl;// 视频地址

	public String getId() {
		if (schoolinfo != null) {
			return schoolinfo.id;
		}
		return "";
	}

	/**
	 * Any positive count gives "1", and zero or a negative count gives "0"; for example, 3 gives
	 * "1".
	 */
	public String getCollectFlag() {
		if (shoucangcount > 0) {
			return "1";
		}
		return "0";
	}

	/**
	 * Stores only 1 or 0, so getCollectFlag returns the same flag afterwards.
	 */
	public void setCollectFlag(boolean collect) {
		shoucangcount = collect ? 1 : 0;
	}

	/**
	 * Type 0 entries set the video cover and URL, with later ones overwriting earlier ones, and
	 * all other types append to banners.
	 */
	public void formatVideo() {
		if (schoolimg != null && !schoolimg.isEmpty()) {
			banners = new ArrayList<String>();
			for (int i = 0; i < schoolimg.size(); i++) {
				SchoolImg img = schoolimg.get(i);
				if (img.type == 0) {
					videoImage = img.fengmian_url;
					videoUrl = img.url;
				} else {
					banners.add(img.url);
				}
			}
		}
		// A non-empty schoolimglist replaces the banners built from schoolimg. Video fields set
		// above stay unless an entry here overwrites them.
		if (schoolimglist != null && !schoolimglist.isEmpty()) {
			banners = new ArrayList<String>();
			for (int i = 0; i < schoolimglist.size(); i++) {
				SchoolImg img = schoolimglist.get(i);
				if (img.type == 0) {
					videoImage = img.fengmian_url;
					videoUrl = img.url;
				} else {
					banners.add(img.url);
				}
			}
		}
		
	}
}
