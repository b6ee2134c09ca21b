/*
 * Posts a school share with text and up to four image urls, and loads share text templates,
 * reporting both to an attached ShareSchoolView. The view is stored on attach only when it has
 * that type and is cleared on detach. Both request methods skip when it is null, and each callback
 * rechecks it because a response may arrive after detach.
 */
package cn.melvirio.xmm.presenter;

import android.text.TextUtils;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.JsonImgs;
import cn.melvirio.xmm.bean.ShareContentList;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.ShareSchoolView;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareSchoolPresenter extends UploadFilePresenter {

	protected ShareSchoolView mShareSchoolView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof ShareSchoolView) {
			mShareSchoolView = (ShareSchoolView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mShareSchoolView != null) {
			mShareSchoolView = null;
		}
	}

	/**
	 * 学校分享
	 */
	public void shareSchool(String schoolid, String contents, String imglist) {
		if (mShareSchoolView != null) {
			Map<String, String> params = API.getParams(schoolid);
			params.put("schoolid", schoolid);
			params.put("contents", contents);
			// With no image JSON, img1 to img4 are still sent, each as an empty string.
			if (TextUtils.isEmpty(imglist)) {
				params.put("img1", "");
				params.put("img2", "");
				params.put("img3", "");
				params.put("img4", "");
			} else {
				// Only the first four urls of the parsed JsonImgs array are used. For example,
				// three images leave img4 empty, and a fifth image is ignored.
				List<JsonImgs> list = JSON.parseArray(imglist, JsonImgs.class);
				params.put("img1", list.size() > 0 ? list.get(0).url : "");
				params.put("img2", list.size() > 1 ? list.get(1).url : "");
				params.put("img3", list.size() > 2 ? list.get(2).url : "");
				params.put("img4", list.size() > 3 ? list.get(3).url : "");
			}

			AtyUtils.i("学校分享", params.toString());

			// This posts to the same SchoolDaKa endpoint as ShareManagePresenter.shareActivity,
			// but OkGoSuccessListener hands over only the raw response, so success carries no
			// parsed data to the view.
			ZmOkGo.request(API.SchoolDaKa, params).tag(mShareSchoolView.getRequestTag())
					.execute(new OkGoSuccessListener(mShareSchoolView, "学校分享") {

				@Override
				public void onSuccessResponse(String response) {
					if (mShareSchoolView != null) {
						mShareSchoolView.shareSchoolSuccess();
					}
				}
			});
		}
	}

	/**
	 * 分享内容模板
	 */
	public void getShareContentList() {
		if (mShareSchoolView != null) {
			// The template list is requested with an empty parameter map, unlike the other calls,
			// which start from API.getParams.
			Map<String, String> params = new HashMap<String, String>();

			ZmOkGo.request(API.huashu_list, params)
					.tag(mShareSchoolView.getRequestTag()).execute(
					new OkGoDatasListener<ShareContentList>(mShareSchoolView, "分享内容模板", ShareContentList.class) {

						@Override
						public void onDatasResponse(List<ShareContentList> datas) {
							// The whole template list is passed on, but only when it is non-empty.
							if (datas != null && datas.size() > 0 && mShareSchoolView != null) {
								mShareSchoolView.setShareContentList(datas);
							}
						}
					});
		}
	}
}
