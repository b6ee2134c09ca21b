package cn.melvirio.xmm.bean;

import java.io.Serializable;

/**
 * SchoolDetails.getId reads id from here; state uses the same 0 and 1 codes as UserSchoolList.
 */
public class SchoolInfo implements Serializable {

	public String id;// 机构id
	public String areaid;// 地区id
	public String typeid;// 分类id
	public String userid;// 用户id
	public String name;// 机构名
	public String lianxiren_tel;// 联系人电话
	public String lianxiren_name;// 联系人姓名
	public String lat;// 纬度
	public String lon;// 经度
	public String sub_name;// 儿童专注力
	public String sub_title;
	public String kecheng_about;
	public String kefu_tel;
	public String otherinfo;// 其它信息
	public String address;// 详细地址
	public String add_time;// 添加时间
	public int state;// 审核状态 0：审核中  1：审核通过
	public String banknum;// 银行卡号
}
