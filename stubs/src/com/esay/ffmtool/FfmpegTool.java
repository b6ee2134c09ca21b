// 替身 (stand-in): EsayFFmpeg 的 FfmpegTool (原为 ffmpeg 原生库)。只做应用用到的取帧：
// decodToImageWithCall 用 MediaMetadataRetriever 从视频第 startSecond 秒起每秒取一帧，共 count 帧，
// 写成 JPEG 放进 saveDir，每写好一张就在主线程回调 ImageDecodeing.sucessOne(图片路径, 序号)。与原库一样同步执行。
// 取不到帧时 (本机的 MediaMetadataRetriever 解不出这段视频) 写一张纯色 (深灰) 占位帧，照样回调。
package com.esay.ffmtool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FfmpegTool {

    private static FfmpegTool instance;

    private Activity activity;
    private ImageDecodeing imageDecodeing;

    public static synchronized FfmpegTool getInstance(Activity activity) {
        if (instance == null) {
            instance = new FfmpegTool();
        }
        instance.activity = activity;
        return instance;
    }

    private FfmpegTool() {
    }

    public void setImageDecodeing(ImageDecodeing imageDecodeing) {
        this.imageDecodeing = imageDecodeing;
    }

    /**
     * @return 0 全部写出，-1 读不了视频
     */
    public int decodToImageWithCall(String srcVideoPath, String saveDir, int startSecond, int count) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(srcVideoPath);
            new File(saveDir).mkdirs();
            String name = new File(srcVideoPath).getName().replaceAll("\\.[^.]*$", "");
            for (int i = 0; i < count; i++) {
                Bitmap frame = retriever.getFrameAtTime((startSecond + i) * 1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
                    frame.eraseColor(Color.DKGRAY);
                }
                File image = new File(saveDir, name + "_" + i + ".jpg");
                try (OutputStream out = new FileOutputStream(image)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                callback(image.getAbsolutePath(), i);
            }
            return 0;
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void callback(final String path, final int index) {
        final ImageDecodeing decodeing = imageDecodeing;
        if (decodeing == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                decodeing.sucessOne(path, index);
            }
        };
        if (activity != null) {
            activity.runOnUiThread(r);
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public interface ImageDecodeing {

        void sucessOne(String imagePath, int index);
    }
}
