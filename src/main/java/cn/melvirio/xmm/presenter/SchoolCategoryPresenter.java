/*
 * Requests the list of school categories and passes it to a SchoolCategoryView. The class is built
 * on PullToRefreshOkGoPresenter, whose onAttach and onDetach run before this class sets or clears
 * its own view field.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.PullToRefreshOkGoPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.SchoolCategory;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.SchoolCategoryView;

import java.util.List;
import java.util.Map;

/** 学校分类 */
public class SchoolCategoryPresenter extends PullToRefreshOkGoPresenter {

	protected SchoolCategoryView mSchoolCategoryView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof SchoolCategoryView) {
			mSchoolCategoryView = (SchoolCategoryView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mSchoolCategoryView != null) {
			mSchoolCategoryView = null;
		}
	}

	public void getSchoolCategory(int type) {
		if (mSchoolCategoryView != null) {
			Map<String, String> params = API.getParams("GetSchoolTypeList");
			// type chooses the endpoint: 1 selects GetSchoolTypeList, and any other value, such as
			// 0 or 2, selects GetSchoolTypeList2. The params are built with the GetSchoolTypeList
			// key in both cases.
			ZmOkGo.request(type == 1 ? API.GetSchoolTypeList
					: API.GetSchoolTypeList2, params)
					.tag(mSchoolCategoryView.getRequestTag())
					.execute(new OkGoDatasListener<SchoolCategory>(mSchoolCategoryView, "学校分类",
							SchoolCategory.class) {
						@Override
						public void onDatasResponse(List<SchoolCategory> datas) {
							if (datas != null && datas.size() > 0 && mSchoolCategoryView != null) {
								// The whole list is passed on, but only when it is non-empty and
								// the view is still attached.
								mSchoolCategoryView.setSchoolCategory(datas);
							}
						}
					});
		}
	}
}
