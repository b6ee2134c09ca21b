/*
 * Compresses image files off the main thread. The Builder collects paths and options, and launch
 * starts one thread per path. Each thread runs compress and posts onSuccess or onError to the main
 * looper, after that file's onStart was posted there. compress returns small files and non-images
 * unchanged. Other images are decoded with a sample factor from computeSize, rotated by their EXIF
 * orientation, and written as quality-60 JPEG to a new file named from the time and a random
 * number.
 */
package cn.melvirio.wximageselector.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩: 大于 ignoreBy KB 的图片按尺寸缩小并以 JPEG 写入目标目录, 其余文件原样返回。
 * 压缩在后台线程进行, 回调在主线程。
 * <pre>
 * Luban.with(context).load(path).ignoreBy(300).setTargetDir(dir).setCompressListener(l).launch();
 * </pre>
 */
public class Luban {

	private static final String DEFAULT_DISK_CACHE_DIR = "luban_disk_cache";
	private static final int QUALITY = 60;

	private final Context context;
	private final List<String> paths;
	private final int ignoreBy;// KB
	private final String targetDir;
	private final OnCompressListener listener;
	/**
	 * Bound to the main looper, so every callback runs on the UI thread whatever thread called
	 * launch.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private Luban(Builder builder) {
		this.context = builder.context;
		this.paths = builder.paths;
		this.ignoreBy = builder.ignoreBy;
		this.targetDir = builder.targetDir;
		this.listener = builder.listener;
	}

	public static Builder with(Context context) {
		return new Builder(context);
	}

	/**
	 * 逐个压缩, 每个文件各回调一次 onStart 和 onSuccess / onError
	 */
	private void launch() {
		// The threads run in parallel, so results can arrive in a different order than the paths
		// were loaded. Each file's onStart is queued before its thread starts, so it runs before
		// that file's result.
		for (final String path : paths) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onStart();
					}
				}
			});
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final File result = compress(path);
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (listener != null) {
									listener.onSuccess(result);
								}
							}
						});
					} catch (final Throwable e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (listener != null) {
									listener.onError(e);
								}
							}
						});
					}
				}
			}, "luban").start();
		}
	}

	private File compress(String path) throws IOException {
		File source = new File(path);
		if (!source.exists()) {
			throw new IOException("file not found: " + path);
		}
		// The shift converts KB to bytes. For example, 100 becomes 102400, and a file of exactly
		// that size is returned unchanged.
		if (source.length() <= (ignoreBy << 10)) {
			return source;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode reads the width and height without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return source;// 不是图片, 原样返回
		}
		// The decoder subsamples by this factor and rounds it down to a power of two.
		options.inSampleSize = computeSize(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("cannot decode " + path);
		}
		// Rotation is applied to the pixels because the JPEG written below carries no EXIF
		// orientation.
		int degree = readDegree(path);
		if (degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		File target = newTargetFile();
		OutputStream out = new FileOutputStream(target);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		} finally {
			// The stream is closed and the bitmap recycled even when compress throws.
			out.close();
			bitmap.recycle();
		}
		return target;
	}

	/**
	 * 采样倍数: 常见比例的照片长边缩到 1664 以下, 很长的图按 1280 的宽度缩
	 */
	private static int computeSize(int width, int height) {
		// Odd sides are rounded up to even before the ratio is taken.
		width = width % 2 == 1 ? width + 1 : width;
		height = height % 2 == 1 ? height + 1 : height;
		int longSide = Math.max(width, height);
		int shortSide = Math.min(width, height);
		float scale = (float) shortSide / longSide;
		// 0.5625 is 9:16. For example, 4000x3000 has ratio 0.75 and a long side under 4990, so the
		// factor is 2 and the result is about 2000x1500.
		if (scale > 0.5625f) {
			if (longSide < 1664) {
				return 1;
			} else if (longSide < 4990) {
				return 2;
			} else if (longSide < 10240) {
				return 4;
			}
			// A very large photo is scaled by the long side over 1280. For example, 12800 gives
			// 10.
			return Math.max(1, longSide / 1280);
		} else if (scale > 0.5f) {
			// For example, 1920x3600 has ratio 0.533, so the factor is 3600 / 1280 = 2.
			return Math.max(1, longSide / 1280);
		}
		// This works out to the short side over 1280, rounded up. For example, 1080x5000 gives
		// ratio 0.216, 5000 / 5925.9 = 0.84, rounded up to 1, so long strips keep their width.
		return Math.max(1, (int) Math.ceil(longSide / (1280.0 / scale)));
	}

	private static int readDegree(String path) {
		try {
			// A missing tag reads as normal, and flipped or transposed orientations also give 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	private File newTargetFile() throws IOException {
		File dir = TextUtils.isEmpty(targetDir) ? new File(context.getCacheDir(), DEFAULT_DISK_CACHE_DIR)
				: new File(targetDir);
		// The directory is created on first use, and failure is reported as an IOException.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		// The name is the current milliseconds followed by a random number from 0 to 999.
		return new File(dir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg");
	}

	public static class Builder {

		private final Context context;
		private final List<String> paths = new ArrayList<>();
		/**
		 * The default threshold is 100 KB.
		 */
		private int ignoreBy = 100;
		private String targetDir;
		private OnCompressListener listener;

		Builder(Context context) {
			this.context = context;
		}

		public Builder load(File file) {
			paths.add(file.getAbsolutePath());
			return this;
		}

		public Builder load(String path) {
			paths.add(path);
			return this;
		}

		/**
		 * 不大于 size KB 的文件不压缩
		 */
		public Builder ignoreBy(int size) {
			this.ignoreBy = size;
			return this;
		}

		public Builder setTargetDir(String targetDir) {
			this.targetDir = targetDir;
			return this;
		}

		public Builder setCompressListener(OnCompressListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * launch is the only way to start compression, since Luban's constructor and its own
		 * launch are private.
		 */
		public void launch() {
			new Luban(this).launch();
		}
	}
}
