// 替身 (stand-in): CJT2325 CameraView 分支中的拍照/录像 Activity。本机没有相机：打开后立即结束并返回 RESULT_OK。
// 可以拍照时 (state 257 只拍照、259 拍照和录像) 写一张占位图 (浅灰底上一个蓝色圆) 为 JPEG，返回 "type" 2 和 "image_path"；
// 只能录像时 (state 258) 把占位视频 res/raw/jcamera_placeholder.mp4 (1 秒，灰底蓝方块) 写出，返回 "type" 1 和 "video_path"。
// 文件写在外部缓存目录 (没有时用内部缓存目录) 的 JCamera 子目录下；写不出时返回 RESULT_CANCELED。
package com.cjt2325.cameralibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class JCameraViewActivity extends Activity {

    public static final int BUTTON_STATE_ONLY_CAPTURE = 257;
    public static final int BUTTON_STATE_ONLY_RECORDER = 258;
    public static final int BUTTON_STATE_BOTH = 259;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int state = getIntent().getIntExtra("state", BUTTON_STATE_BOTH);
        File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "JCamera");
        dir.mkdirs();
        Intent data = new Intent();
        try {
            if (state == BUTTON_STATE_ONLY_RECORDER) {
                File video = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
                writeVideo(video);
                data.putExtra("type", 1);
                data.putExtra("video_path", video.getAbsolutePath());
            } else {
                File image = new File(dir, "picture_" + System.currentTimeMillis() + ".jpg");
                writeImage(image);
                data.putExtra("type", 2);
                data.putExtra("image_path", image.getAbsolutePath());
            }
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void writeImage(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xDD, 0xDD, 0xDD));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0x3C, 0x78, 0xD8));
        canvas.drawCircle(360, 480, 200, paint);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        bitmap.recycle();
    }

    private void writeVideo(File file) throws Exception {
        int id = getResources().getIdentifier("jcamera_placeholder", "raw", getPackageName());
        try (InputStream in = getResources().openRawResource(id); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
