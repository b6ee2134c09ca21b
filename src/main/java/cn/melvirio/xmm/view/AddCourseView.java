/*
 * Contract for a course form, inheriting file-upload results from UploadFileView.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.xmm.bean.CourseDetails;

public interface AddCourseView extends UploadFileView {

	public void setCourseInfo(CourseDetails info);

	public void addCourseSuccess();

	public void editCourseSuccess();
}
