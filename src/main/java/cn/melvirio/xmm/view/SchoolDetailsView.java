package cn.melvirio.xmm.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.SchoolDetails;

public interface SchoolDetailsView extends IBaseView {

	public void setSchoolDetails(SchoolDetails info);

	/**
	 * The collect result carries the school's id.
	 */
	public void collectSchoolSuccess(String id, boolean isCollect);
}
