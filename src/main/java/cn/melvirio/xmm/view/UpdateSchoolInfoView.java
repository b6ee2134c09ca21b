/*
 * School info contract that adds categories and separate add and update results for the same form.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.xmm.bean.SchoolCategory;

import java.util.List;

public interface UpdateSchoolInfoView extends SchoolInfoView {

	public void setSchoolCategory(List<SchoolCategory> data);

	public void addSchoolInfoSuccess();

	public void updateSchoolInfoSuccess();
}
