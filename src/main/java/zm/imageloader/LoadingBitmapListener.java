/*
 * Receives the result of the bitmap overload of ImageLoader.loadImage: either the loaded Bitmap or
 * a failure.
 */
package zm.imageloader;

import android.graphics.Bitmap;

/**
 * 图片加载回调, 在主线程回调
 */
public interface LoadingBitmapListener {

    void loadingBitmapSuccess(Bitmap bitmap);

    void loadingBitmapFailed();
}
