/*
 * Shows a grid of picked media. Its backing list holds an optional video path at index 0, then
 * image paths, then a placeholder entry that stays last and renders as the add button. Tapping the
 * add cell either opens a chooser dialog that calls back into onUploadImgVideo, or goes straight
 * to the album. The camera or album activity returns through onActivityResult, which the host
 * activity has to forward, and that routes results to setVideo(String) or addPath. Both insertion
 * methods keep this list layout, refresh the adapter and report to the optional
 * OnPhotoPickerListener, while getPhotoPaths strips the video and placeholder slots and its size
 * drives the selection limits.
 */
package cn.melvirio.xmm.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.wximageselector.ImageSelectorActivity;
import cn.melvirio.wximageselector.ShowBigImageListActivity;
import cn.melvirio.wximageselector.entry.Image;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.dialog.UploadImgVideoDialog;

import com.anthonycr.grant.PermissionsResultAction;
import com.bumptech.glide.Glide;
import com.cjt2325.cameralibrary.JCameraViewActivity;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;

import java.io.File;
import java.util.ArrayList;

public class MyPhotoPickerGridView extends GridView implements UploadImgVideoDialog.OnUploadImgVideoListener {

	private Context context;
	private AfActivity activity;
	/**
	 * True between onMeasure and the next onLayout; getView skips all binding while it is set, so
	 * measuring passes create cells without loading images or setting listeners.
	 */
	private boolean isOnMeasure = false;// 标志是否正在测量

	/**
	 * Image limit only; the video slot is not counted, so with video enabled the grid can hold max
	 * + 1 media cells.
	 */
	private int max;
	private boolean isSingle;
	private boolean isCamera;
	private boolean isImage;
	private boolean isVideo;
	private int videoDuration;
	private int defaultPhotoRes;
	private String defaultPhotoPath;
	private UploadImgVideoDialog dialogUpload;

	/**
	 * Path of the single video, which when non-empty occupies index 0 of photoPaths; several
	 * checks use its emptiness to decide whether index 0 is the video.
	 */
	private String videoPath;
	/**
	 * Preview image loaded for the video cell when videoPath is not a local file.
	 */
	private String videoPathImage;

	private ArrayList<String> photoPaths;
	private MyPhotoPickerAdapter adapter;

	public MyPhotoPickerGridView(Context context) {
		this(context, null);
	}

	public MyPhotoPickerGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyPhotoPickerGridView(Context context, AttributeSet attrs,
								 int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST height this large lets GridView measure every row, so the view reports its
		// full content height instead of a scrolling window; the shift keeps the size within the
		// bits MeasureSpec leaves for it.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		isOnMeasure = true;// 开始测量
		super.onMeasure(widthMeasureSpec, expandSpec);// 调用该函数方法仅仅测量GridView
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		isOnMeasure = false;// 取消测量
		super.onLayout(changed, l, t, r, b);
	}

	private void init(Context context, AttributeSet attrs) {
		// Sentinel entry added once at the end of photoPaths; it is never shown as an image, only
		// as the add cell.
		defaultPhotoPath = "default_photo_path";// 默认显示的图片
		// Defaults for a view built without attributes; when inflated from XML, max falls back to
		// 5 instead.
		max = 9;
		defaultPhotoRes = R.drawable.btn_addpic_yes;

		this.context = context;
		// Permission requests and picker launches go through activity, so when the context is not
		// an AfActivity picking new media does nothing.
		if (this.context instanceof AfActivity) {
			this.activity = (AfActivity) context;
		}

		PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
				.setReadTimeout(30_000)
				.setConnectTimeout(30_000)
				.build();
		PRDownloader.initialize(context.getApplicationContext(), config);

		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.MyPhotoPickerGridView);
			// The duration is read before the video flag, so video is on only when the flag is
			// set and the duration is positive.
			setMax(ta.getInteger(R.styleable.MyPhotoPickerGridView_max, 5));
			setCamera(ta.getBoolean(R.styleable.MyPhotoPickerGridView_isCamera, false));
			setImage(ta.getBoolean(R.styleable.MyPhotoPickerGridView_isImage, true));
			setSingle(ta.getBoolean(R.styleable.MyPhotoPickerGridView_isSingle, false));
			setVideoDuration(ta.getInteger(R.styleable.MyPhotoPickerGridView_videoDuration, 20));
			setVideo(ta.getBoolean(R.styleable.MyPhotoPickerGridView_isVideo, true) && videoDuration > 0);
			ta.recycle();
		}

		if (photoPaths == null) {
			photoPaths = new ArrayList<>();
		}
		// From here on the placeholder is the last element; addPath inserts before it, and
		// getPhotoPaths and the adapter treat index size() - 1 as the add cell.
		photoPaths.add(defaultPhotoPath);
		adapter = new MyPhotoPickerAdapter();
		this.setAdapter(adapter);
	}

	/**
	 * 设置最大选择的图片数量
	 *
	 * @param max
	 */
	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * 设置是否单选
	 * @param single
	 */
	public void setSingle(boolean single) {
		isSingle = single;
	}

	/**
	 * 设置是否可以拍照
	 *
	 * @param isCamera
	 */
	public void setCamera(boolean isCamera) {
		this.isCamera = isCamera;
	}

	/**
	 * 设置是否可以选择图片
	 *
	 * @param image
	 */
	public void setImage(boolean image) {
		isImage = image;
	}

	/**
	 * 设置是否可以选择视频
	 *
	 * @param video
	 */
	public void setVideo(boolean video) {
		isVideo = video;
	}

	/**
	 * 设置视频可以录制时长
	 *
	 * @param duration
	 */
	public void setVideoDuration(int duration) {
		this.videoDuration = duration;
		// Overrides any earlier setVideo(boolean): a positive duration turns video picking on,
		// zero or negative turns it off.
		setVideo(videoDuration > 0);
	}

	/**
	 * 设置添加时图片的默认资源ID
	 *
	 * @param defaultPhotoRes
	 */
	public void setDefaultAddRes(int defaultPhotoRes) {
		this.defaultPhotoRes = defaultPhotoRes;
	}

	/**
	 * 设置视频预览图路径
	 * @param videoImagePath
	 */
	public void setVideoImage(String videoImagePath) {
		videoPathImage = videoImagePath;
	}

	/**
	 * 添加视频路径
	 *
	 * @param url
	 */
	public void setVideo(String url) {
		// Only one video is kept: if one is already present, its entry at index 0 is removed
		// before the new one is put in front.
		if (!TextUtils.isEmpty(videoPath)) {//防止重复添加照片，先删除以前的，添加最新的
			photoPaths.remove(0);
			videoPath = null;
		}
		videoPath = url;
		photoPaths.add(0, videoPath);// 将视频添加到最前面
		adapter.notifyDataSetChanged();

		if (onPhotoPickerListener != null){
			onPhotoPickerListener.addVideoSuccess();
		}
	}

	/**
	 * 添加多张图片
	 * @param paths
	 */
	public void addPath(ArrayList<String> paths) {
		if (paths != null && paths.size() > 0) {
			for (int i = 0; i < paths.size(); i++) {
				// Each path goes just before the placeholder, keeping the given order: [v, a, +]
				// plus [b, c] becomes [v, a, b, c, +]. The limit is not checked here;
				// onActivityResult compares against max first.
				photoPaths.add(photoPaths.size() - 1, paths.get(i));
			}
			adapter.notifyDataSetChanged();

			if (onPhotoPickerListener != null){
				onPhotoPickerListener.addImageSuccess();
			}
		}
	}

	// 上传图片视频
	@Override
	public void onUploadImgVideo(final int type) {
		// The picker is launched only from onGranted; a denial shows a toast instead.
		String per[] = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.RECORD_AUDIO"};
		if (activity != null) {
			activity.requestPermissions(per, new PermissionsResultAction() {
				@Override
				public void onGranted() {
					Intent intent = new Intent();
					// type is the choice from the dialog, 1 for camera and 2 for album, and is
					// reused as the request code so onActivityResult can tell the results apart.
					if (type == 1) {
						intent.setClass(activity, JCameraViewActivity.class);
						intent.putExtra("state",
								getPhotoPaths().size() == max ? JCameraViewActivity.BUTTON_STATE_ONLY_RECORDER : JCameraViewActivity.BUTTON_STATE_BOTH);
						// Seconds become milliseconds with one extra second, so a 20 second limit
						// is sent as 21000.
						intent.putExtra("duration", (videoDuration + 1) * 1000);
					} else if (type == 2) {
						intent.setClass(activity, ImageSelectorActivity.class);
						// Remaining image slots, e.g. max 5 with 2 images picked sends 3.
						intent.putExtra("max_select_count", max
								- getPhotoPaths().size());
						intent.putExtra("is_single", isSingle);
						intent.putExtra("is_camera", isCamera);
						// Images are offered only while below the limit; video stays selectable
						// whenever it is enabled.
						intent.putExtra("is_image", isImage
								&& getPhotoPaths().size() < max ? true : false);
						intent.putExtra("is_video", isVideo);
						intent.putExtra("video_duration", videoDuration);
					}
					activity.startActivityForResult(intent, type);
				}

				@Override
				public void onDenied(String permission) {
					AtyUtils.showShort(activity, "请开启所需权限", false);
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (requestCode == 1) {// 相机
				// The camera reports what was captured: 1 for a video, 2 for a photo; a missing
				// extra gives 0, which matches neither branch.
				int type = data.getIntExtra("type", 0);
				if (type == 1) {//视频
					setVideo(data.getStringExtra("video_path"));
				} else if (type == 2) {//照片
					// A photo is dropped with a toast when the images already fill max, while a
					// video always replaces the previous one.
					if (getPhotoPaths().size() == max) {
						AtyUtils.showShort(context, "最多添加" + max + "张图片",
								false);
					} else {
						ArrayList<String> paths = new ArrayList<>();
						paths.add(data.getStringExtra("image_path"));
						addPath(paths);
					}
				}
			} else if (requestCode == 2) {// 相册
				// The album returns either one video as an Image parcel or a list of image paths
				// under select_result.
				Image image = data.getParcelableExtra("select_video");
				if (image != null) {// 视频
					setVideo(image.getPath());
				} else {
					if (getPhotoPaths().size() == max) {
						AtyUtils.showShort(context, "最多添加" + max + "张图片",
								false);
					} else {
						ArrayList<String> paths = data
								.getStringArrayListExtra("select_result");
						addPath(paths);
					}
				}
			}
		}
	}

	private String getCacheDir(Context context) {
		// The external cache dir is used when storage is mounted or built in, otherwise the
		// internal cache dir.
		boolean externalStorageAvailable = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
		final String cacheDir;

		if (externalStorageAvailable
				|| !Environment.isExternalStorageRemovable()) {
			cacheDir = context.getExternalCacheDir().getPath();
		} else {
			cacheDir = context.getCacheDir().getPath();
		}

		return cacheDir;
	}

	/**
	 * 获取视频
	 *
	 * @return
	 */
	public String getVideoPath() {
		return videoPath;
	}

	/**
	 * 获取所有图片的路径
	 *
	 * @return
	 */
	public ArrayList<String> getPhotoPaths() {
		// Returns a new list each call, so callers changing it do not touch the grid. Index 0 is
		// skipped when a video is present and the placeholder is excluded: [v, a, b, +] gives [a,
		// b].
		ArrayList<String> images = new ArrayList<>();
		int index = 0;
		if (!TextUtils.isEmpty(videoPath)) {
			index = 1;
		}
		for (int i = index; i < photoPaths.size() - 1; i++) {
			images.add(photoPaths.get(i));
		}
		return images;
	}

	class MyPhotoPickerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photoPaths == null ? 0 : photoPaths.size();
		}

		@Override
		public String getItem(int position) {
			return photoPaths == null ? null : photoPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_photo_picker_grid_view, parent, false);
				holder = new ViewHolder();
				holder.iv_picker_add = (ImageView) convertView
						.findViewById(R.id.iv_picker_add);
				holder.iv_picker_del = (ImageView) convertView
						.findViewById(R.id.iv_picker_del);
				holder.iv_video_logo = (ImageView) convertView
						.findViewById(R.id.iv_video_logo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Binding is skipped while measuring, and when the item layout lacks either image
			// view.
			if (!isOnMeasure && holder.iv_picker_del != null
					&& holder.iv_picker_add != null) {
				// Cells at or past the limit are hidden, with one extra slot when video is
				// enabled: max 5 with a video gives [v, 5 images, +], and the placeholder at
				// position 6 is hidden because all is 6.
				int all = max;
				if (isVideo) {
					all = max + 1;
				}
				convertView.setVisibility(position >= all ? View.GONE
						: View.VISIBLE);

				if (position == getCount() - 1) {// 最后一项显示加号 不显示删除
					holder.iv_picker_del.setVisibility(View.INVISIBLE);
					holder.iv_picker_add.setImageResource(defaultPhotoRes);
				} else {
					holder.iv_picker_del.setVisibility(View.VISIBLE);

					String path = getItem(position);
					// Local files load directly; any other path is handed to Glide as is, except
					// that the video cell shows videoPathImage, since the video itself is not a
					// picture.
					File file = new File(path);
					if (file.exists()) {
						Glide.with(context)
								.load(file)
								.asBitmap()
								.into(holder.iv_picker_add);
					} else {
						Glide.with(context)
								.load(TextUtils.equals(path, videoPath) ? videoPathImage : path)
								.asBitmap()
								.into(holder.iv_picker_add);
					}
				}

				if (!TextUtils.isEmpty(videoPath) && position == 0) {
					holder.iv_video_logo.setVisibility(View.VISIBLE);
				} else {
					holder.iv_video_logo.setVisibility(View.GONE);
				}

				// position is captured at bind time; notifyDataSetChanged rebinds every cell, so
				// later clicks use the shifted positions. The video test runs after removal but
				// still sees videoPath set, so deleting index 0 with a video clears videoPath and
				// reports a video deletion.
				holder.iv_picker_del.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 删除图片
						photoPaths.remove(position);
						notifyDataSetChanged();// 通知刷新
						if (!TextUtils.isEmpty(videoPath) && position == 0) {//删除视频
							videoPath = null;
							if (onPhotoPickerListener != null){
								onPhotoPickerListener.delVideoSuccess();
							}
						} else {//删除图片
							if (onPhotoPickerListener != null){
								onPhotoPickerListener.delImageSuccess();
							}
						}
					}
				});
				holder.iv_picker_add.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// With a video present, position 0 plays it instead of opening the image
						// viewer.
						if (!TextUtils.isEmpty(videoPath) && position == 0) {//查看视频
							Uri uri = null;
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							File file = new File(videoPath);
							if (file.exists()) {
								// From Android N a file Uri cannot be passed to another app, so
								// the file goes through a FileProvider whose authority is the
								// package name plus .fileprovider, with read access granted on the
								// intent.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
									intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
								} else {
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									uri = Uri.fromFile(file);
								}
							} else {
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// A path that is not a local file is parsed as a URI as is.
								uri = Uri.parse(videoPath);
							}
							if (uri != null) {
								intent.setDataAndType(uri, "video/*");
								context.startActivity(intent);
							}
						} else if (position == getCount() - 1) {// 添加图片视频
							if (isVideo) {
								// The dialog is created once and reused; it calls back into
								// onUploadImgVideo with the chosen type.
								if (dialogUpload == null) {
									dialogUpload = new UploadImgVideoDialog(
											context);
									dialogUpload
											.setOnUploadImgVideoListener(MyPhotoPickerGridView.this);
								}
								dialogUpload.showDialog();
							} else {
								// Without video the only source offered is the album.
								onUploadImgVideo(2);
							}
						} else {// 查看图片
							// The viewer gets getPhotoPaths, which lacks the video, so the page
							// index is shifted down by one when a video sits at position 0.
							context.startActivity(new Intent(context,
									ShowBigImageListActivity.class).putExtra(
									"page",
									TextUtils.isEmpty(videoPath) ? position
											: position - 1).putStringArrayListExtra(
									"images", getPhotoPaths()));
						}
					}
				});
			}
			return convertView;
		}

		public class ViewHolder {
			ImageView iv_picker_add;
			ImageView iv_picker_del;
			ImageView iv_video_logo;
		}
	}

	/**
	 * Optional; each add or delete callback fires only after the list and adapter have been
	 * updated.
	 */
	private OnPhotoPickerListener onPhotoPickerListener;

	public void setOnPhotoPickerListener(OnPhotoPickerListener onPhotoPickerListener) {
		this.onPhotoPickerListener = onPhotoPickerListener;
	}

	@SuppressWarnings("all")
	public interface OnPhotoPickerListener{
		void addImageSuccess();
		void delImageSuccess();

		void addVideoSuccess();
		void delVideoSuccess();
	}
}
