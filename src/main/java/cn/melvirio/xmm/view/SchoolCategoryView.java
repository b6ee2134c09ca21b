/*
 * Pull-to-refresh contract that receives school categories, and SignInView and FirstView build on
 * it.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.xmm.bean.SchoolCategory;

import java.util.List;

public interface SchoolCategoryView extends IPullToRefreshView {

	public void setSchoolCategory(List<SchoolCategory> data);
}
