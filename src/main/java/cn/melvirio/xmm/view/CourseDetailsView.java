/*
 * Shows course details, and the collect callback passes the course id and the new collect state.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.CourseDetails;

public interface CourseDetailsView extends IBaseView {

	public void setCourseDetails(CourseDetails info);

	public void collectCourseSuccess(String courseId, boolean isCollect);
}
