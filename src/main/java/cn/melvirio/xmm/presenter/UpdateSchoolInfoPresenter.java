/*
 * Loads the list of school categories and sends the form for adding a new school or saving an
 * existing one. onAttach lets the parent presenter take the view first, then keeps it here only if
 * it implements UpdateSchoolInfoView; onDetach clears it again. Each public method does nothing
 * while no view is attached. Every request is tagged with the view's request tag. Each response
 * callback checks the view again, because it may have been detached while the request was in
 * flight.
 */
package cn.melvirio.xmm.presenter;

import android.text.TextUtils;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.SchoolCategory;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.UpdateSchoolInfoView;

import java.util.List;
import java.util.Map;

public class UpdateSchoolInfoPresenter extends SchoolInfoPresenter {

	/**
	 * Set by onAttach and cleared by onDetach; while it is null, requests are skipped and late
	 * responses are dropped.
	 */
	protected UpdateSchoolInfoView mUpdateSchoolInfoView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof UpdateSchoolInfoView) {
			mUpdateSchoolInfoView = (UpdateSchoolInfoView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mUpdateSchoolInfoView != null) {
			mUpdateSchoolInfoView = null;
		}
	}

	/**
	 * Fetches the categories for the view; a null or empty list is not passed on, so the view
	 * keeps whatever it already showed.
	 */
	public void getSchoolCategory() {
		if (mUpdateSchoolInfoView != null) {
			String url = API.GetSchoolTypeList;
			Map<String, String> params = API.getParams("GetSchoolTypeList");
			ZmOkGo.request(url, params).tag(mUpdateSchoolInfoView.getRequestTag()).execute(new OkGoDatasListener<SchoolCategory>(mUpdateSchoolInfoView, "学校分类", SchoolCategory.class) {

				@Override
				public void onDatasResponse(List<SchoolCategory> datas) {
					if (datas != null && datas.size() > 0 && mUpdateSchoolInfoView != null) {
						mUpdateSchoolInfoView.setSchoolCategory(datas);
					}
				}
			});
		}
	}

	/**
	 * Builds the add request on the parameters from API.getParamsUserid and only reacts to success
	 * here. The loading text and the failure message are handed to OkGoSuccessListener to use.
	 */
	public void addSchoolInfo(String name, String phone, String bank_no, String user_name, String user_phone, String address, double lat, double lng, String categoryId, String data1, String data2, String data3, String content, String course, String content_other, String video_image,
			String video, String imglist) {
		if (mUpdateSchoolInfoView != null) {
			String url = API.AddSchoolInfo;
			Map<String, String> params = API.getParamsUserid();
			params.put("schoolname", name);
			params.put("kefutel", phone);
			params.put("address", address);
			// Coordinates go out as Double.toString text, so lng 113.25 is sent as "113.25" under
			// the key lon, and lat under lat.
			params.put("lon", lng + "");
			params.put("lat", lat + "");
			params.put("schooltype", categoryId);
			// Each rich text and media field has every match of API.IP removed before sending, and
			// a null or empty value is sent as an empty string.
			params.put("jianjieinfo", TextUtils.isEmpty(data1) ? "" : data1.replaceAll(API.IP, ""));
			params.put("dongtaiinfo", TextUtils.isEmpty(data2) ? "" : data2.replaceAll(API.IP, ""));
			params.put("jiaoshiinfo", TextUtils.isEmpty(data3) ? "" : data3.replaceAll(API.IP, ""));
			params.put("tuijianyu", content);
			params.put("kechenginfo", course);
			params.put("imglist", TextUtils.isEmpty(imglist) ? "" : imglist.replaceAll(API.IP, ""));
			params.put("videourl", TextUtils.isEmpty(video) ? "" : video.replaceAll(API.IP, ""));
			params.put("videoimgurl", TextUtils.isEmpty(video_image) ? "" : video_image.replaceAll(API.IP, ""));
			params.put("lianxirenname", user_name);
			params.put("lianxirentel", user_phone);
			params.put("banknum", bank_no);
			params.put("otherinfo", content_other);
			ZmOkGo.request(url, params).tag(mUpdateSchoolInfoView.getRequestTag()).execute(new OkGoSuccessListener(mUpdateSchoolInfoView, "添加学校", "正在添加学校...", 3, "添加学校失败，请稍后再试！") {

				@Override
				public void onSuccessResponse(String data) {
					if (mUpdateSchoolInfoView != null) {
						mUpdateSchoolInfoView.updateSchoolInfoSuccess();
					}
				}
			});
		}
	}

	/**
	 * Saves an existing school with the same field mapping as addSchoolInfo plus schoolid, but no
	 * contact or other-info fields are put into this request. Success calls the same
	 * updateSchoolInfoSuccess callback as adding.
	 */
	public void updateSchoolInfo(String schoolid, String name, String phone, String bank_no, String address, double lat, double lng, String categoryId, String data1, String data2, String data3, String content, String course, String video_image, String video, String imglist) {
		if (mUpdateSchoolInfoView != null) {
			String url = API.EditSchoolinfo;
			Map<String, String> params = API.getParams(schoolid);
			params.put("schoolid", schoolid);
			params.put("schoolname", name);
			params.put("kefutel", phone);
			params.put("address", address);
			params.put("lon", lng + "");
			params.put("lat", lat + "");
			params.put("schooltype", categoryId);
			params.put("jianjieinfo", TextUtils.isEmpty(data1) ? "" : data1.replaceAll(API.IP, ""));
			params.put("dongtaiinfo", TextUtils.isEmpty(data2) ? "" : data2.replaceAll(API.IP, ""));
			params.put("jiaoshiinfo", TextUtils.isEmpty(data3) ? "" : data3.replaceAll(API.IP, ""));
			params.put("tuijianyu", content);
			params.put("kechenginfo", course);
			params.put("imglist", TextUtils.isEmpty(imglist) ? "" : imglist.replaceAll(API.IP, ""));
			params.put("videourl", TextUtils.isEmpty(video) ? "" : video.replaceAll(API.IP, ""));
			params.put("videoimgurl", TextUtils.isEmpty(video_image) ? "" : video_image.replaceAll(API.IP, ""));
			ZmOkGo.request(url, params).tag(mUpdateSchoolInfoView.getRequestTag()).execute(new OkGoSuccessListener(mUpdateSchoolInfoView, "保存学校资料", "正在保存学校资料...", 3, "保存学校资料失败，请稍后再试！") {

				@Override
				public void onSuccessResponse(String data) {
					if (mUpdateSchoolInfoView != null) {
						mUpdateSchoolInfoView.updateSchoolInfoSuccess();
					}
				}
			});
		}
	}
}
