/*
 * Fetches the school information for a school id and shows it in a SchoolInfoView. The class
 * extends UploadFilePresenter, and its onAttach and onDetach call the superclass first.
 * getSchoolInfo sends nothing until a SchoolInfoView is attached.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.SchoolDetails;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.SchoolInfoView;

import java.util.List;
import java.util.Map;

public class SchoolInfoPresenter extends UploadFilePresenter {

	protected SchoolInfoView mSchoolInfoView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof SchoolInfoView) {
			mSchoolInfoView = (SchoolInfoView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mSchoolInfoView != null) {
			mSchoolInfoView = null;
		}
	}

	public void getSchoolInfo(String schoolId) {
		if (mSchoolInfoView != null) {
			Map<String, String> params = API.getParams(schoolId);
			// The id goes under schoolid here. The response is parsed into the same SchoolDetails
			// bean that SchoolDetailsPresenter uses.
			params.put("schoolid", schoolId);
			ZmOkGo.request(API.GetSchoolInfoBySchoolId, params)
					.tag(mSchoolInfoView.getRequestTag())
					.execute(new OkGoDatasListener<SchoolDetails>(mSchoolInfoView, "学校资料", SchoolDetails.class) {
						@Override
						public void onDatasResponse(List<SchoolDetails> datas) {
							if (datas != null && datas.size() > 0 && mSchoolInfoView != null) {
								// Only the first record is delivered; a null or empty list, or a
								// detached view, drops the response.
								mSchoolInfoView.setSchoolInfo(datas.get(0));
							}
						}
					});
		}
	}

}
