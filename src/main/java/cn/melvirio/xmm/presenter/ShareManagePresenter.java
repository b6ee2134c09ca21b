/*
 * Sends a school's check-in share requests and hands the results to an attached ShareManageView.
 * onAttach keeps the view only when it implements ShareManageView, and onDetach clears it. Both
 * request methods do nothing while no such view is attached, and each callback checks the field
 * again because a response can arrive after detach. Requests are tagged with the view's request
 * tag, and OkGoDatasListener parses each response into a typed list of which only the first
 * element is passed on.
 */
package cn.melvirio.xmm.presenter;

import android.text.TextUtils;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.JsonImgs;
import cn.melvirio.xmm.bean.SchoolShareInfo;
import cn.melvirio.xmm.bean.SignInShareData;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.ShareManageView;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

public class ShareManagePresenter extends UploadFilePresenter {

	protected ShareManageView mShareManageView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof ShareManageView) {
			mShareManageView = (ShareManageView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mShareManageView != null) {
			mShareManageView = null;
		}
	}

	/**
	 * 获取校长签到页面信息
	 */
	public void getSchoolShareInfo(String schoolid) {
		if (mShareManageView != null) {
			// API.getParams is given the school id, and schoolid is then also put as its own
			// parameter.
			Map<String, String> params = API.getParams(schoolid);
			params.put("schoolid", schoolid);

			ZmOkGo.request(API.GetSchoolDaKaInfo, params)
					.tag(mShareManageView.getRequestTag()).execute(new OkGoDatasListener<SchoolShareInfo>(
					mShareManageView, "校长签到页面信息", SchoolShareInfo.class) {

				@Override
				public void onDatasResponse(List<SchoolShareInfo> datas) {
					// Only the first element is used; a null or empty list leaves the view
					// untouched.
					if (datas != null && datas.size() > 0 && mShareManageView != null) {
						mShareManageView.setSchoolShareInfo(datas.get(0));
					}
				}
			});
		}
	}

	/**
	 * 分享活动
	 */
	public void shareActivity(String schoolid, String contents, String imglist) {
		if (mShareManageView != null) {
			Map<String, String> params = API.getParams(schoolid);
			params.put("schoolid", schoolid);
			params.put("contents", contents);
			// With a null or empty imglist, all four img keys are still sent, each as an empty
			// string, so the request always carries img1 to img4.
			if (TextUtils.isEmpty(imglist)) {
				params.put("img1", "");
				params.put("img2", "");
				params.put("img3", "");
				params.put("img4", "");
			} else {
				// imglist is a JSON array of JsonImgs, and only the first four url values are
				// sent. For example, two images fill img1 and img2 and leave img3 and img4 empty,
				// while a fifth image would be dropped.
				List<JsonImgs> list = JSON.parseArray(imglist, JsonImgs.class);
				params.put("img1", list.size() > 0 ? list.get(0).url : "");
				params.put("img2", list.size() > 1 ? list.get(1).url : "");
				params.put("img3", list.size() > 2 ? list.get(2).url : "");
				params.put("img4", list.size() > 3 ? list.get(3).url : "");
			}

			AtyUtils.i("活动分享", params.toString());

			ZmOkGo.request(API.SchoolDaKa, params)
					.tag(mShareManageView.getRequestTag()).execute(new OkGoDatasListener<SignInShareData>(
					mShareManageView, "活动分享", SignInShareData.class) {

				@Override
				public void onDatasResponse(List<SignInShareData> datas) {
					if (datas != null && datas.size() > 0 && mShareManageView != null) {
						mShareManageView.shareActivitySuccess(datas.get(0));
					}
				}
			});
		}
	}
}
