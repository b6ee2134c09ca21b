/*
 * An editor for a list of school data entries, each with text and an optional image; the type
 * extra picks the title. Entries arrive as a JSON array, and each becomes a row whose widgets
 * write changes straight back into its SchoolDataList. Images are picked through the inherited
 * dialogUpload, and the result is routed to the row last tapped. Save uploads local images one
 * after another, then returns the whole list as JSON in the "data" extra with RESULT_OK.
 */
package cn.melvirio.xmm.ui.third.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseImageActivity;
import cn.melvirio.xmm.bean.SchoolDataList;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.presenter.UploadFilePresenter;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.UploadFileView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddSchoolDataActivity extends BaseImageActivity<UploadFilePresenter>
		implements UploadFileView {

	/**
	 * Types 1, 2 and 3 choose specific titles; any other value gets the general title.
	 */
	private int type;
	private List<SchoolDataList> dataList;
	private LinearLayout ll_data;

	@Override
	public void initIntent(Intent intent) {
		type = intent.getIntExtra("type", 0);
		String data = intent.getStringExtra("data");
		if (!TextUtils.isEmpty(data)) {
			// A missing, empty or unparsable extra still leaves a non-null list, so later code
			// need not check.
			dataList = JSON.parseArray(data, SchoolDataList.class);
		}
		if (dataList == null) {
			dataList = new ArrayList<>();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setBackImage(R.drawable.back_black)
				.setTitle(
						type == 1 ? "学校简介" : type == 2 ? "学校动态" : type == 3 ? "名师风采"
								: "学校资料").setMenuText("保存")
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View view) {
						if (!FastClickUtil.isFastClick()) {
							addSchoolData();
						}
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_school_data);
	}

	@Override
	public void initView() {
		super.initView();
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
	}

	@Override
	public UploadFilePresenter initPresenter() {
		return new UploadFilePresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		// There is always at least one row to edit.
		if (dataList.size() == 0) {
			dataList.add(new SchoolDataList("", ""));
		}
		for (int i = 0; i < dataList.size(); i++) {
			// The index is 1-based, so the last row's index equals the list size.
			ll_data.addView(getSchoolDataView(i + 1, dataList.get(i)));
		}
	}

	/**
	 * Each row is bound to its entry object. Edits mutate that object directly, so saving reads
	 * dataList and never the views.
	 */
	private View getSchoolDataView(int index, final SchoolDataList data) {
		final View view = View.inflate(mActivity, R.layout.item_add_school_data,
				null);
		EditText et_content = (EditText) view.findViewById(R.id.et_content);
		final ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
		ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		final ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
		et_content.setText(data.contents);
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the entry's text in step with every edit.
				data.contents = TextUtils.isEmpty(s) ? "" : s.toString();
			}
		});
		if (TextUtils.isEmpty(data.url)) {
			iv_image.setImageResource(R.drawable.pic_upload);
			iv_delete.setVisibility(View.INVISIBLE);
		} else {
			String imgurl = data.url;
			// Server-relative paths get API.IP prepended; local paths and full URLs load as given.
			if (imgurl.startsWith("/upload/")) {
				imgurl = API.IP + imgurl;
			}
			Glide.with(mActivity).load(imgurl).into(iv_image);
			iv_delete.setVisibility(View.VISIBLE);
		}
		iv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker result arrives later in getImageBitmap, so the tapped row and its
				// entry are remembered here; the last tap wins.
				viewBean = view;
				dataBean = data;
				dialogUpload.showDialog();
			}
		});
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_image.setImageResource(R.drawable.pic_upload);
				// An empty url marks the entry as having no image, and getSchoolDataList skips it.
				data.url = "";
				v.setVisibility(View.INVISIBLE);
			}
		});
		// Only the last row carries the tag true and the add icon; with three entries, only row 3
		// shows it.
		iv_add.setTag(index == dataList.size());
		iv_add.setImageResource((Boolean) iv_add.getTag() ? R.drawable.jia
				: R.drawable.jian);
		iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding turns this row into a remove row and appends an empty entry, whose new
				// row becomes last with the add icon. Otherwise this entry and its view are
				// removed.
				if ((Boolean) iv_add.getTag()) {
					iv_add.setTag(false);
					iv_add.setImageResource(R.drawable.jian);
					dataList.add(new SchoolDataList("", ""));
					ll_data.addView(getSchoolDataView(dataList.size(),
							dataList.get(dataList.size() - 1)));
				} else {
					dataList.remove(data);
					ll_data.removeView(view);
				}
			}
		});
		return view;
	}

	private View viewBean;
	private SchoolDataList dataBean;

	/**
	 * Shows the picked image in the remembered row and stores its local path, so the next save
	 * uploads it.
	 */
	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		if (viewBean != null) {
			ImageView iv_image = (ImageView) viewBean
					.findViewById(R.id.iv_image);
			Glide.with(mActivity).load(imagePath).into(iv_image);
			ImageView iv_delete = (ImageView) viewBean
					.findViewById(R.id.iv_delete);
			iv_delete.setVisibility(View.VISIBLE);
		}
		if (dataBean != null) {
			dataBean.url = imagePath;
		}
	}

	@Override
	public void getImageBitmap(Bitmap imageBitmap) {
	}

	/**
	 * Saving is refused only when every entry reports isEmptyData.
	 */
	private void addSchoolData() {
		int empty = 0;
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).isEmptyData()) {
				empty++;
			}
		}
		if (empty == dataList.size()) {
			AtyUtils.showShort(mActivity, "请先完善内容", false);
			return;
		}
		// Finds the first entry whose url is an existing local file; null means nothing needs
		// uploading.
		SchoolDataList data = getSchoolDataList(0);
		// 上传图片
		if (data == null) {
			uploadFileSuccess(dataList.size(), null);
		} else {
			showLoading("正在上传图片...");
			mPresenter.uploadPath(dataList.indexOf(data), data.url);
		}
	}

	@Override
	public void uploadFileSuccess(int index, List<String> urlList) {
		// An index equal to the size ends the chain, and the list, now holding uploaded URLs, is
		// returned.
		if (index == dataList.size()) {
			dismissLoading();
			setResult(Activity.RESULT_OK,
					new Intent().putExtra("data", JSON.toJSONString(dataList)));
			finish();
		} else {
			SchoolDataList data = dataList.get(index);
			// Replaces the local path with the first returned URL, then continues searching from
			// the next position.
			data.url = urlList.get(0);
			data = getSchoolDataList(index + 1);
			if (data == null) {
				uploadFileSuccess(dataList.size(), null);
			} else {
				mPresenter.uploadPath(dataList.indexOf(data), data.url);
			}
		}
	}

	/**
	 * Only entries with a non-empty url that exists as a file count; remote URLs are passed over.
	 */
	private SchoolDataList getSchoolDataList(int index) {
		if (index < dataList.size()) {
			for (int i = index; i < dataList.size(); i++) {
				SchoolDataList data = dataList.get(i);
				if (!TextUtils.isEmpty(data.url)) {
					File file = new File(data.url);
					if (file.exists()) {
						return data;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Uses the external cache directory when external storage is mounted or not removable, and the
	 * internal cache otherwise.
	 */
	private String getCacheDir(Context context) {
		String cachePath = null;
		if (Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return cachePath;
	}
}
