/*
 * Adds a school details setter to the file-upload view contract.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.xmm.bean.SchoolDetails;

public interface SchoolInfoView extends UploadFileView {

	public void setSchoolInfo(SchoolDetails info);
}
