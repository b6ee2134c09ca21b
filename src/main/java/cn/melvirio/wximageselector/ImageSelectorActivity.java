/*
 * A picker for device photos, or a single video, shown in a grid. onCreate reads the options from
 * the Intent. loadImages then queries MediaStore on a background thread, sorts newest first, and
 * swaps the list into images on the main thread. The grid adapter reads images, selected and the
 * camera-cell flag. Taps go to onImageClick, which either returns a result at once (a video, or
 * single mode) or toggles a path in selected and refreshes the confirm button. Taking a photo ends
 * in onActivityResult, which returns the selected paths plus the new photo. selected and
 * cameraFile survive recreation through saved instance state.
 */
package cn.melvirio.wximageselector;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import cn.melvirio.aframework.utils.AsyncRun;
import cn.melvirio.wximageselector.constant.Constants;
import cn.melvirio.wximageselector.entry.Image;
import cn.melvirio.xmm.R;

/**
 * 仿微信的相册选择: 按时间倒序列出设备里的图片和视频。
 * <p>
 * 传入 (见 Constants): max_select_count 最多选几张, is_single 单选, is_camera 第一格拍照,
 * is_image 列出图片, is_video 列出视频, video_duration 视频最长秒数。
 * <p>
 * 返回 RESULT_OK: 图片放在 "select_result" (ArrayList&lt;String&gt; 路径), 视频放在 "select_video" (Image)。
 */
public class ImageSelectorActivity extends Activity implements View.OnClickListener {

	/**
	 * These are the result extra keys: string paths go under SELECT_RESULT, and an Image goes
	 * under SELECT_VIDEO.
	 */
	public static final String SELECT_RESULT = "select_result";
	public static final String SELECT_VIDEO = "select_video";
	private static final int COLUMNS = 4;

	private TextView tv_confirm, tv_empty;
	private RecyclerView rv_image;

	private int maxCount;
	private boolean isSingle, isCamera, isImage, isVideo;
	private int videoDuration;

	/**
	 * Holds only what the latest load returned. It is replaced on the main thread and read by the
	 * adapter.
	 */
	private final List<Image> images = new ArrayList<>();
	/**
	 * Holds photo paths in tap order. A path's index plus one is the number drawn on its cell, and
	 * this list is what confirm returns.
	 */
	private final ArrayList<String> selected = new ArrayList<>();
	private ImageAdapter adapter;
	/**
	 * The file handed to the camera app. It is saved in instance state because the activity can be
	 * recreated while the camera is open.
	 */
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_activity_image_selector);
		Intent intent = getIntent();
		// Without extras the picker allows up to 9 photos, lists photos only, and sets no video
		// length limit.
		maxCount = intent.getIntExtra(Constants.MAX_SELECT_COUNT, 9);
		isSingle = intent.getBooleanExtra(Constants.IS_SINGLE, false);
		isCamera = intent.getBooleanExtra(Constants.IS_CAMERA, false);
		isImage = intent.getBooleanExtra(Constants.IS_IMAGE, true);
		isVideo = intent.getBooleanExtra(Constants.IS_VIDEO, false);
		videoDuration = intent.getIntExtra(Constants.VIDEO_DURATION, 0);

		findViewById(R.id.wx_tv_back).setOnClickListener(this);
		tv_confirm = (TextView) findViewById(R.id.wx_tv_confirm);
		tv_confirm.setOnClickListener(this);
		// Confirm is hidden in single mode and when only videos are listed, because there a tap
		// returns at once.
		tv_confirm.setVisibility(isSingle || !isImage ? View.GONE : View.VISIBLE);
		tv_empty = (TextView) findViewById(R.id.wx_tv_empty);
		((TextView) findViewById(R.id.wx_tv_title)).setText(isImage && isVideo ? "图片和视频" : isVideo ? "视频" : "图片");
		rv_image = (RecyclerView) findViewById(R.id.wx_rv_image);
		rv_image.setLayoutManager(new GridLayoutManager(this, COLUMNS));
		adapter = new ImageAdapter();
		rv_image.setAdapter(adapter);
		// Shows the disabled confirm state before any load finishes.
		updateConfirm();
		loadImages();
	}

	/**
	 * 后台查询 MediaStore, 回到主线程刷新列表
	 */
	private void loadImages() {
		final ContentResolver resolver = getContentResolver();
		AsyncRun.runInBack(new Runnable() {
			@Override
			public void run() {
				// The list is built off the main thread and handed over whole, so images is
				// changed only on the main thread.
				final List<Image> list = new ArrayList<>();
				if (isImage) {
					query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, list);
				}
				if (isVideo) {
					query(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, list);
				}
				// Each query is already newest-first, but photos and videos need one merged order.
				// The sort uses DATE_ADDED seconds, descending.
				Collections.sort(list, new Comparator<Image>() {
					@Override
					public int compare(Image o1, Image o2) {
						return Long.compare(o2.getTime(), o1.getTime());
					}
				});
				AsyncRun.runInMain(new Runnable() {
					@Override
					public void run() {
						// The activity may be finishing by the time the query returns, so its
						// views are left alone.
						if (isFinishing()) {
							return;
						}
						images.clear();
						images.addAll(list);
						adapter.notifyDataSetChanged();
						tv_empty.setText(isVideo && !isImage ? "没有视频" : "没有图片");
						// The empty message stays hidden when a camera cell exists, since the grid
						// is then not empty.
						tv_empty.setVisibility(images.isEmpty() && !hasCameraItem() ? View.VISIBLE : View.GONE);
					}
				});
			}
		});
	}

	private static void query(ContentResolver resolver, Uri uri, boolean video, List<Image> list) {
		// The column order is fixed: the cursor reads index 0 path, 1 name, 2 date added, 3 MIME
		// type, and 4 duration (videos only).
		String[] projection = video
				? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
				MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DURATION}
				: new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
				MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.MIME_TYPE};
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
			if (cursor == null) {
				return;
			}
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// 过滤已被删除的文件
				if (path == null || !new File(path).exists()) {
					continue;
				}
				String mimeType = cursor.getString(3);
				if (mimeType == null) {
					// The fallback keeps Image.isVideo correct for video rows that have no MIME
					// type, since it checks for a "video" prefix.
					mimeType = video ? "video/*" : "image/*";
				}
				list.add(new Image(path, cursor.getLong(2), cursor.getString(1), mimeType,
						video ? cursor.getLong(4) : 0));
			}
		} catch (RuntimeException e) {
			// 没有读取权限或没有媒体库时列表为空
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private boolean hasCameraItem() {
		// The camera cell appears only when photos are listed.
		return isCamera && isImage;
	}

	private void updateConfirm() {
		// Confirm is disabled and half transparent while nothing is picked. Otherwise it shows the
		// count over the maximum, e.g. (3/9).
		tv_confirm.setEnabled(!selected.isEmpty());
		tv_confirm.setAlpha(selected.isEmpty() ? 0.5f : 1f);
		tv_confirm.setText(selected.isEmpty() ? "确定" : "确定(" + selected.size() + "/" + maxCount + ")");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.wx_tv_back) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (v.getId() == R.id.wx_tv_confirm) {
			if (!selected.isEmpty()) {
				returnImages(selected);
			}
		}
	}

	private void returnImages(ArrayList<String> paths) {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(SELECT_RESULT, paths));
		finish();
	}

	/**
	 * A video is refused if any photo is already picked. A videoDuration of 0 means no length
	 * limit. With a limit, one extra second is allowed: for 15 s, durations up to 16000 ms pass,
	 * so a 15.6 s clip is accepted.
	 */
	private void onImageClick(Image image) {
		if (image.isVideo()) {
			if (!selected.isEmpty()) {
				Toast.makeText(this, "不能同时选择图片和视频", Toast.LENGTH_SHORT).show();
			} else if (videoDuration > 0 && image.getDuration() > (videoDuration + 1) * 1000L) {
				Toast.makeText(this, "请选择" + videoDuration + "秒以内的视频", Toast.LENGTH_SHORT).show();
			} else {
				setResult(RESULT_OK, new Intent().putExtra(SELECT_VIDEO, image));
				finish();
			}
		} else if (isSingle) {
			ArrayList<String> paths = new ArrayList<>();
			paths.add(image.getPath());
			returnImages(paths);
		} else if (selected.contains(image.getPath())) {
			selected.remove(image.getPath());
			adapter.notifyDataSetChanged();
			updateConfirm();
		} else if (selected.size() >= maxCount) {
			Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
		} else {
			selected.add(image.getPath());
			adapter.notifyDataSetChanged();
			updateConfirm();
		}
	}

	/**
	 * 拍照: 照片存到缓存目录, 拍完直接作为选择结果返回
	 */
	private void openCamera() {
		// The camera photo is returned together with the picks, so it counts against the limit
		// too.
		if (selected.size() >= maxCount) {
			Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		// Uses the external cache when it exists, otherwise internal cache.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Uri uri;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(cameraFile);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// resolveActivity returns null when no app can handle the capture intent.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, Constants.CAMERA_CODE);
		} else {
			Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constants.CAMERA_CODE) {
			// A result counts only if the camera actually wrote the file. The scan broadcast asks
			// the media scanner to index the new photo.
			if (resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));
				// The new photo is added to a copy, so selected itself is left unchanged.
				ArrayList<String> paths = new ArrayList<>(selected);
				paths.add(cameraFile.getAbsolutePath());
				returnImages(paths);
			} else if (cameraFile != null) {
				// A cancelled or failed capture deletes the file so no empty file is left in the
				// cache.
				cameraFile.delete();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("selected", selected);
		if (cameraFile != null) {
			outState.putString("camera_file", cameraFile.getAbsolutePath());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the restored picks replace the empty list and the confirm
		// label is refreshed.
		ArrayList<String> list = savedInstanceState.getStringArrayList("selected");
		if (list != null) {
			selected.clear();
			selected.addAll(list);
			updateConfirm();
		}
		String path = savedInstanceState.getString("camera_file");
		if (path != null) {
			cameraFile = new File(path);
		}
	}

	private static String formatDuration(long ms) {
		// Rounds to the nearest second before formatting. For example, 59500 ms becomes 60 s and
		// shows "01:00".
		long seconds = (ms + 500) / 1000;
		return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
	}

	private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

		@Override
		public int getItemCount() {
			// The camera cell takes position 0 and shifts every media cell down by one.
			return images.size() + (hasCameraItem() ? 1 : 0);
		}

		@Override
		public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wx_item_image_selector, parent, false);
			// 正方形格子
			int size = parent.getMeasuredWidth() / COLUMNS;
			if (size > 0) {
				view.getLayoutParams().height = size;
			}
			return new Holder(view);
		}

		@Override
		public void onBindViewHolder(Holder holder, int position) {
			// The camera cell hides every overlay and clears Glide, so a recycled holder does not
			// keep showing an old photo.
			if (hasCameraItem() && position == 0) {
				holder.tv_camera.setVisibility(View.VISIBLE);
				holder.tv_select.setVisibility(View.GONE);
				holder.tv_duration.setVisibility(View.GONE);
				holder.v_masking.setVisibility(View.GONE);
				Glide.clear(holder.iv_image);
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openCamera();
					}
				});
				return;
			}
			final Image image = images.get(position - (hasCameraItem() ? 1 : 0));
			holder.tv_camera.setVisibility(View.GONE);
			Glide.with(ImageSelectorActivity.this).load(new File(image.getPath())).centerCrop().into(holder.iv_image);
			// The position in selected drives the mask, the circle colour and the number. -1 means
			// not picked.
			int index = selected.indexOf(image.getPath());
			holder.v_masking.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
			if (image.isVideo()) {
				holder.tv_select.setVisibility(View.GONE);
				holder.tv_duration.setVisibility(View.VISIBLE);
				holder.tv_duration.setText(formatDuration(image.getDuration()));
			} else {
				holder.tv_duration.setVisibility(View.GONE);
				holder.tv_select.setVisibility(isSingle ? View.GONE : View.VISIBLE);
				GradientDrawable circle = new GradientDrawable();
				circle.setShape(GradientDrawable.OVAL);
				circle.setColor(index >= 0 ? 0xff1aad19 : 0x33000000);
				// An unpicked photo gets a translucent circle with a 3px white ring. A picked
				// photo gets a green circle without a ring, labelled with its 1-based pick order.
				circle.setStroke(index >= 0 ? 0 : 3, Color.WHITE);
				holder.tv_select.setBackground(circle);
				holder.tv_select.setText(index >= 0 ? String.valueOf(index + 1) : null);
			}
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onImageClick(image);
				}
			});
		}

		class Holder extends RecyclerView.ViewHolder {
			ImageView iv_image;
			View v_masking;
			TextView tv_select, tv_duration, tv_camera;

			Holder(View itemView) {
				super(itemView);
				iv_image = (ImageView) itemView.findViewById(R.id.wx_iv_image);
				v_masking = itemView.findViewById(R.id.wx_v_masking);
				tv_select = (TextView) itemView.findViewById(R.id.wx_tv_select);
				tv_duration = (TextView) itemView.findViewById(R.id.wx_tv_video_duration);
				tv_camera = (TextView) itemView.findViewById(R.id.wx_tv_camera);
			}
		}
	}
}
