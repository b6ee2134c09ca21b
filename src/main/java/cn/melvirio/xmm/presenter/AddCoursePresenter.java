/*
 * Presenter for a course form: it loads an existing course's details, and it either submits a new
 * course or saves edits to an existing one, each as a POST built from an API parameter map and
 * sent through ZmOkGo. onAttach must run before any call, because each request method does nothing
 * while mAddCourseView is null. onDetach clears that field, and each response callback checks it
 * again, so a reply that arrives after detach is dropped. Requests carry the view's request tag,
 * and results go back through AddCourseView callbacks.
 */
package cn.melvirio.xmm.presenter;

import android.text.TextUtils;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.CourseDetails;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.AddCourseView;

import com.lzy.okgo.request.PostRequest;

import java.util.List;
import java.util.Map;

public class AddCoursePresenter extends UploadFilePresenter {

	/**
	 * Set only when the attached view implements AddCourseView. Otherwise it stays null, and every
	 * request method here becomes a no-op.
	 */
	protected AddCourseView mAddCourseView;

	@Override
	public void onAttach(IBaseView view) {
		// Calling the parent first lets UploadFilePresenter run its own attach handling for the
		// same view.
		super.onAttach(view);
		if (view instanceof AddCourseView) {
			mAddCourseView = (AddCourseView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mAddCourseView != null) {
			mAddCourseView = null;
		}
	}

	public void getCourseInfo(String kechengid) {
		if (mAddCourseView != null) {
			// The base map comes from API.getParams seeded with the course id, and the id is then
			// also sent as the kechengid field.
			Map<String, String> map = API.getParams(kechengid);
			map.put("kechengid", kechengid);
			PostRequest<String> request = ZmOkGo.request(API.GetKeChengInfoDetail, map);
			request.tag(mAddCourseView.getRequestTag()).execute(new OkGoDatasListener<CourseDetails>(mAddCourseView, "课程详情", CourseDetails.class) {
				@Override
				public void onDatasResponse(List<CourseDetails> datas) {
					// Only the first record is used, and an empty or null list leaves the view
					// unchanged.
					if (datas != null && datas.size() > 0) {
						if (mAddCourseView != null) {
							mAddCourseView.setCourseInfo(datas.get(0));
						}
					}
				}
			});
		}
	}

	public void addCourse(String schoolId, String kechengName, String price, String oldPrice, String times, String week, String time, String audience,
	 					  String startDate, String endDate, String intro, String imglist) {
		if (mAddCourseView != null) {
			Map<String, String> map = API.getParams(schoolId);
			map.put("schoolid", schoolId);
			map.put("kechengname", kechengName);
			map.put("pingtai_price", price);
			map.put("yuanjia_price", oldPrice);
			map.put("jieshu", times);
			map.put("shangke_time", week);
			map.put("shangke_shichang", time);
			map.put("shiheduixiang", audience);
			map.put("kecheng_begindate", startDate);
			map.put("kecheng_enddate", endDate);
			map.put("kecheng_about", intro);
			// image paths are sent without the server host
			map.put("imglist", TextUtils.isEmpty(imglist) ? "" : imglist.replaceAll(API.IP, ""));
			PostRequest<String> request = ZmOkGo.request(API.AddKeCheng, map);
			request.tag(mAddCourseView.getRequestTag()).execute(new OkGoSuccessListener(mAddCourseView, "添加课程", "正在添加课程...", 3, "添加课程失败，请稍后再试！") {
				@Override
				public void onSuccessResponse(String result) {
					if (mAddCourseView != null) {
						mAddCourseView.addCourseSuccess();
					}
				}
			});
		}
	}

	public void editCourse(String kechengid, String kechengName, String price, String oldPrice, String times, String week, String time, String audience,
						  String startDate, String endDate, String intro, String imglist) {
		if (mAddCourseView != null) {
			// Takes the same fields as addCourse, except that the course id takes the place of the
			// school id and the request goes to SetUpKeCheng.
			Map<String, String> map = API.getParams(kechengid);
			map.put("kechengid", kechengid);
			map.put("kechengname", kechengName);
			map.put("pingtai_price", price);
			map.put("yuanjia_price", oldPrice);
			map.put("jieshu", times);
			map.put("shangke_time", week);
			map.put("shangke_shichang", time);
			map.put("shiheduixiang", audience);
			map.put("kecheng_begindate", startDate);
			map.put("kecheng_enddate", endDate);
			map.put("kecheng_about", intro);
			// image paths are sent without the server host
			map.put("imglist", TextUtils.isEmpty(imglist) ? "" : imglist.replaceAll(API.IP, ""));
			PostRequest<String> request = ZmOkGo.request(API.SetUpKeCheng, map);
			request.tag(mAddCourseView.getRequestTag()).execute(new OkGoSuccessListener(mAddCourseView, "编辑课程", "正在编辑课程...", 3, "编辑课程失败，请稍后再试！") {
				@Override
				public void onSuccessResponse(String result) {
					if (mAddCourseView != null) {
						mAddCourseView.editCourseSuccess();
					}
				}
			});
		}
	}

}
