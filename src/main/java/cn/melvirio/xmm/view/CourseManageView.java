/*
 * A pull-to-refresh course list contract, with a callback for each item's up, down, delete and
 * sort results.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.xmm.bean.CourseList;

public interface CourseManageView extends IPullToRefreshView {

	public void upCourseSuccess(CourseList info);

	public void downCourseSuccess(CourseList info);

	public void delCourseSuccess(CourseList info);

	/**
	 * The sort result also carries the course_sort value.
	 */
	public void sortCourseSuccess(String course_sort, CourseList info);
}
