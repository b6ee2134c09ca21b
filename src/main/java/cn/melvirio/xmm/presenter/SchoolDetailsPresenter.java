/*
 * Loads one school's details and sends a collect or uncollect request for that school, reporting
 * both results to a SchoolDetailsView. The view is bound in onAttach and cleared in onDetach. Each
 * request is skipped when no view is bound. Each callback checks the field again, since a detach
 * can happen before the response arrives.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.bean.SchoolDetails;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.SchoolDetailsView;

import java.util.List;
import java.util.Map;

/** 学校详情 */
public class SchoolDetailsPresenter extends BasePresenter {

	protected SchoolDetailsView mSchoolDetailsView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof SchoolDetailsView) {
			mSchoolDetailsView = (SchoolDetailsView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mSchoolDetailsView != null) {
			mSchoolDetailsView = null;
		}
	}

	public void getSchoolDetails(String id) {
		if (mSchoolDetailsView != null) {
			Map<String, String> params = API.getParams(id);
			params.put("id", id);
			// The request carries the current user id and the longitude and latitude held
			// statically in MyApplication. Concatenating with an empty string turns those values
			// into text.
			params.put("userid", API.getUserId());
			params.put("lon", MyApplication.longitude + "");
			params.put("lat", MyApplication.latitude + "");
			ZmOkGo.request(API.GetSchoolDetail, params)
					.tag(mSchoolDetailsView.getRequestTag())
					.execute(new OkGoDatasListener<SchoolDetails>(mSchoolDetailsView, "学校详情", SchoolDetails.class) {
						@Override
						public void onDatasResponse(List<SchoolDetails> datas) {
							if (datas != null && datas.size() > 0) {
								// Only the first element of the response is shown; later elements
								// are ignored.
								SchoolDetails data = datas.get(0);
								if (mSchoolDetailsView != null) {
									mSchoolDetailsView.setSchoolDetails(data);
								}
							}
						}
					});
		}
	}

	public void collectSchool(final String id, final boolean isCollect) {
		if (mSchoolDetailsView != null) {
			// isCollect picks the wording of the progress and failure messages. For example, true
			// gives 正在收藏... and 收藏失败，请稍后再试！.
			String actionText = isCollect ? "收藏" : "取消收藏";
			Map<String, String> params = API.getParams(id);
			params.put("schoolid", id);
			params.put("userid", API.getUserId());
			ZmOkGo.request(API.ShouCangSchool, params)
					.tag(mSchoolDetailsView.getRequestTag())
					.execute(new OkGoSuccessListener(mSchoolDetailsView, "收藏学校", "正在" + actionText + "...", 3, actionText + "失败，请稍后再试！") {
						@Override
						public void onSuccessResponse(String response) {
							if (mSchoolDetailsView != null) {
								// id and isCollect are passed back to the view exactly as this
								// call received them.
								mSchoolDetailsView.collectSchoolSuccess(id, isCollect);
							}
						}
					});
		}
	}
}
