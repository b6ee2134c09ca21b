/*
 * A form that creates a course or, when an id extra is present, edits one after loading its
 * details through the presenter into the fields. The start and end dates come from two date
 * dialogs, and picking a start clears the end and opens the end picker at once, bounded to after
 * the start. The menu button validates the fields and then uploads local images one at a time.
 * Each presenter callback to uploadFileSuccess swaps a local path for the returned URL and starts
 * the next upload. An index equal to the image count ends the chain and submits through addCourse
 * or editCourse.
 */
package cn.melvirio.xmm.ui.third.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DatePickerDialog;
import cn.melvirio.aframework.listener.Edit2PointTextWatcher;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.bean.CourseDetails;
import cn.melvirio.xmm.bean.CourseInfo;
import cn.melvirio.xmm.bean.JsonImgs;
import cn.melvirio.xmm.event.CourseEvent;
import cn.melvirio.xmm.presenter.AddCoursePresenter;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.AddCourseView;
import cn.melvirio.xmm.widget.MyPhotoPickerGridView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zm.bus.event.BusProvider;

public class AddCourseActivity extends BaseActivity<AddCoursePresenter>
		implements AddCourseView, View.OnClickListener, OnCallbackListener {

	/**
	 * A non-empty id puts the screen in edit mode; schoolId is sent only when adding.
	 */
	private String id, schoolId;
	private CourseDetails dataBean;
	private CourseInfo dataInfo;
	private EditText et_name, et_price, et_old_price, et_course_count,
			et_course_week, et_course_time, et_course_age, et_content;
	private TextView tv_date_start, tv_date_end, tv_image_count;
	private MyPhotoPickerGridView mPhotoPickerGridView;
	private ArrayList<String> images;
	/**
	 * Parses dateStart to bound the end picker, so stored dates must be in yyyy-MM-dd form or the
	 * bounds are skipped.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private DatePickerDialog dialogDateStart, dialogDateEnd;
	/**
	 * An empty string means no date chosen yet; onClick tests this to pick the dialog's initial
	 * date.
	 */
	private String dateStart = "", dateEnd = "";
	/**
	 * Captured by addCourse and read later in uploadFileSuccess, after the asynchronous uploads
	 * finish, so they live as fields.
	 */
	private String name, price, oldPrice, courseCount, courseWeek, courseTime,
			courseAge, content;

	@Override
	public void initIntent(Intent intent) {
		id = intent.getStringExtra("id");
		schoolId = intent.getStringExtra("schoolId");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setBackImage(R.drawable.back_black)
				.setTitle(TextUtils.isEmpty(id) ? "添加课程" : "编辑课程")
				.setMenuText("发布").setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View view) {
						// Taps that FastClickUtil reports as too quick are ignored.
						if (!FastClickUtil.isFastClick()) {
							addCourse();
						}
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_course);
	}

	@Override
	public void initView() {
		super.initView();
		et_name = (EditText) findViewById(R.id.et_name);
		et_price = (EditText) findViewById(R.id.et_price);
		et_old_price = (EditText) findViewById(R.id.et_old_price);
		et_course_count = (EditText) findViewById(R.id.et_course_count);
		et_course_week = (EditText) findViewById(R.id.et_course_week);
		et_course_time = (EditText) findViewById(R.id.et_course_time);
		et_course_age = (EditText) findViewById(R.id.et_course_age);
		tv_date_start = (TextView) findViewById(R.id.tv_date_start);
		tv_date_end = (TextView) findViewById(R.id.tv_date_end);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_image_count = (TextView) findViewById(R.id.tv_image_count);
		mPhotoPickerGridView = (MyPhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
		et_price.addTextChangedListener(new Edit2PointTextWatcher(et_price));
		et_old_price.addTextChangedListener(new Edit2PointTextWatcher(
				et_old_price));
		mPhotoPickerGridView
				.setOnPhotoPickerListener(new MyPhotoPickerGridView.OnPhotoPickerListener() {

					@Override
					public void addVideoSuccess() {
					}

					@Override
					public void addImageSuccess() {
						// Shows the current image count against a limit of five; after a third
						// image it reads "（3/5）".
						tv_image_count.setText("（"
								+ mPhotoPickerGridView.getPhotoPaths().size()
								+ "/5）");
					}

					@Override
					public void delVideoSuccess() {
					}

					@Override
					public void delImageSuccess() {
						tv_image_count.setText("（"
								+ mPhotoPickerGridView.getPhotoPaths().size()
								+ "/5）");
					}
				});
		tv_date_start.setOnClickListener(this);
		tv_date_end.setOnClickListener(this);
	}

	@Override
	public AddCoursePresenter initPresenter() {
		return new AddCoursePresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		// Only edit mode fetches; the presenter answers through setCourseInfo.
		if (!TextUtils.isEmpty(id)) {
			mPresenter.getCourseInfo(id);
		}
	}

	@Override
	public void setCourseInfo(CourseDetails data) {
		dataBean = data;
		if (dataBean != null) {
			dataInfo = dataBean.kechenginfo;
			if (dataInfo != null) {
				et_name.setText(dataInfo.name);
				et_price.setText(AtyUtils.get2Point(dataInfo.pingtai_price));
				et_old_price.setText(AtyUtils.get2Point(dataInfo.yuanjia_price));
				et_course_count.setText(dataInfo.jieshu);
				et_course_week.setText(dataInfo.shangke_time);
				et_course_time.setText(dataInfo.shangke_shichang);
				et_course_age.setText(dataInfo.shiheduixiang);
				dateStart = AtyUtils.getFormatData(dataInfo.kecheng_begindate);
				tv_date_start.setText(dateStart);
				dateEnd = AtyUtils.getFormatData(dataInfo.kecheng_enddate);
				tv_date_end.setText(dateEnd);
				et_content.setText(dataInfo.kecheng_about);
			}
			// Server photos go into the grid as they are. They are not existing local files, so
			// getUploadImgPath skips them and they are submitted unchanged.
			ArrayList<String> photos = dataBean.getPhotos();
			if (photos.size() > 0) {
				mPhotoPickerGridView.addPath(photos);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (!FastClickUtil.isFastClick()) {
			switch (v.getId()) {
			case R.id.tv_date_start:
				// Created once and reused. Its range runs 50*365 days before and after now, about
				// fifty years each way.
				if (dialogDateStart == null) {
					// callback type 1: start date picked
					dialogDateStart = new DatePickerDialog(mActivity, this, 1);
					dialogDateStart.setCanShowPreciseTime(false);
					Calendar calendar = Calendar.getInstance();
					dialogDateStart.initData(
							AtyUtils.getDateBefore(calendar.getTime(), 50 * 365)
									.getTime(),
							AtyUtils.getDateAfter(calendar.getTime(), 50 * 365)
									.getTime());
				}
				// Opens on today when no start is set, otherwise on the chosen start.
				if (TextUtils.isEmpty(dateStart)) {
					dialogDateStart.showDatePickerDialog("开始时间",
							System.currentTimeMillis());
				} else {
					dialogDateStart.showDatePickerDialog("开始时间", dateStart);
				}
				break;
			case R.id.tv_date_end:
				// The end date depends on the start, so it is blocked with a toast until a start
				// exists.
				if (TextUtils.isEmpty(dateStart)) {
					AtyUtils.showShort(mActivity, "请先选择开始时间", false);
					return;
				}
				if (dialogDateEnd == null) {
					// callback type 2: end date picked
					dialogDateEnd = new DatePickerDialog(mActivity, this, 2);
					dialogDateEnd.setCanShowPreciseTime(false);
				}
				// Bounds are set again on every open because the start may have changed. The
				// earliest day is the one after the start and the latest is 50*365 days after it.
				try {
					dialogDateEnd.initData(AtyUtils
							.getDateAfter(dateFormat.parse(dateStart), 1)
							.getTime(), AtyUtils.getDateAfter(
							dateFormat.parse(dateStart), 50 * 365).getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// With no end chosen, the dialog opens on the day after the start.
				if (TextUtils.isEmpty(dateEnd)) {
					try {
						dialogDateEnd.showDatePickerDialog(
								"结束时间",
								AtyUtils.getDateAfter(
										dateFormat.parse(dateStart), 1)
										.getTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					dialogDateEnd.showDatePickerDialog("结束时间", dateEnd);
				}
				break;
			}
		}
	}

	@Override
	public void onCallback(int type, Object... obj) {
		switch (type) {
		case 1:
			// Clearing the end and reopening its picker keeps an old end date from sitting before
			// a new start.
			dateStart = (String) obj[0];
			tv_date_start.setText(dateStart);
			dateEnd = "";
			tv_date_end.setText(dateEnd);
			onClick(tv_date_end);
			break;
		case 2:
			dateEnd = (String) obj[0];
			tv_date_end.setText(dateEnd);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The grid receives activity results, which is how picked photos reach it.
		mPhotoPickerGridView
				.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The name, platform price and original price are required. Count, schedule, duration, age and
	 * description may be empty, but at least one image is needed.
	 */
	private void addCourse() {
		name = AtyUtils.getText(et_name);
		if (TextUtils.isEmpty(name)) {
			AtyUtils.showShort(mActivity, "请输入课程名称", false);
			return;
		}
		price = AtyUtils.getText(et_price);
		if (TextUtils.isEmpty(price)) {
			AtyUtils.showShort(mActivity, "请输入平台价", false);
			return;
		}
		oldPrice = AtyUtils.getText(et_old_price);
		if (TextUtils.isEmpty(oldPrice)) {
			AtyUtils.showShort(mActivity, "请输入原价", false);
			return;
		}
		courseCount = AtyUtils.getText(et_course_count);
		courseWeek = AtyUtils.getText(et_course_week);
		courseTime = AtyUtils.getText(et_course_time);
		courseAge = AtyUtils.getText(et_course_age);
		content = AtyUtils.getText(et_content);
		images = mPhotoPickerGridView.getPhotoPaths();
		if (images.size() == 0) {
			AtyUtils.showShort(mActivity, "请上传课程轮播图", false);
			return;
		}
		// 上传图片
		String path = getUploadImgPath(0);
		if (path == null) {
			uploadFileSuccess(images.size(), null);
		} else {
			showLoading("正在上传图片...");
			// Passes the entry's position so the callback knows which slot to overwrite with the
			// returned URL.
			mPresenter.uploadPath(images.indexOf(path), path);
		}
	}

	@Override
	public void uploadFileSuccess(int index, List<String> urlList) {
		// An index equal to the size is the completion signal; a real upload callback carries an
		// index below it.
		if (index == images.size()) {
			dismissLoading();
			if (TextUtils.isEmpty(id)) {
				// The id picks between add and edit; images by now holds URLs and is serialized by
				// JsonImgs.
				mPresenter.addCourse(schoolId, name, price, oldPrice,
						courseCount, courseWeek, courseTime, courseAge,
						dateStart, dateEnd, content,
						JsonImgs.getJsonImgs(images));
			} else {
				mPresenter.editCourse(id, name, price, oldPrice, courseCount,
						courseWeek, courseTime, courseAge, dateStart, dateEnd,
						content, JsonImgs.getJsonImgs(images));
			}
		} else {
			// Example: images [local A, URL B, local C]. A uploads at 0 and slot 0 becomes its
			// URL. The search from 1 finds C at 2, which uploads and is replaced. The search from
			// 3 finds nothing, so the call with 3 submits.
			images.set(index, urlList.get(0));
			String path = getUploadImgPath(index + 1);
			if (path == null) {
				uploadFileSuccess(images.size(), null);
			} else {
				mPresenter.uploadPath(images.indexOf(path), path);
			}
		}
	}

	/**
	 * Returns the first entry at or after index that exists as a file on disk, or null when none
	 * does or index is past the end.
	 */
	private String getUploadImgPath(int index) {
		if (index < images.size()) {
			for (int i = index; i < images.size(); i++) {
				String path = images.get(i);
				File file = new File(path);
				if (file.exists()) {
					return path;
				}
			}
		}
		return null;
	}

	@Override
	public void addCourseSuccess() {
		// Posts a CourseEvent on the bus so other screens can update, then returns RESULT_OK to
		// the caller.
		BusProvider.getInstance().post(new CourseEvent());
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void editCourseSuccess() {
		// Edit posts the CourseEvent with 3 and the course id, unlike the plain event sent on add.
		BusProvider.getInstance().post(new CourseEvent(3, id));
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}
}
