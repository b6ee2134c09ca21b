/*
 * Loads a URL into an ImageView through Glide. A null, blank or literal "null" URL counts as no
 * image: the method cancels any earlier Glide request on the view and shows the fallback without
 * sending a request. One overload takes a resource id and uses it as both placeholder and error
 * image. The other loads a Bitmap and tells a LoadingBitmapListener about success or failure once
 * Glide has updated the view.
 */
package zm.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * 基于 Glide 的图片加载; url 为 null、"null" 或空时不发请求, 直接显示默认图
 */
public class ImageLoader {

    public void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, 0);
    }

    /**
     * @param defaultRes 加载中和加载失败时显示的图片, 0 表示没有
     */
    public void loadImage(String url, ImageView imageView, int defaultRes) {
        // A null view returns quietly and nothing is loaded.
        if (imageView == null) {
            return;
        }
        if (isEmptyUrl(url)) {
            Glide.clear(imageView);// 取消该 View 上之前的请求, 免得旧图覆盖默认图
            if (defaultRes != 0) {
                imageView.setImageResource(defaultRes);
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }
        DrawableRequestBuilder<String> builder = Glide.with(imageView.getContext()).load(url);
        // An id of 0 means no fallback, so Glide gets no placeholder and no error image.
        if (defaultRes != 0) {
            builder.placeholder(defaultRes).error(defaultRes);
        }
        builder.into(imageView);
    }

    /**
     * 加载完成后把 Bitmap 回调出去(例如按图片比例设置 View 大小)
     */
    public void loadImage(String url, ImageView imageView, final LoadingBitmapListener listener) {
        // A null view returns before any listener call, so the caller gets neither callback.
        if (imageView == null) {
            return;
        }
        // An empty URL counts as a failure: the view is cleared and loadingBitmapFailed fires at
        // once, before this method returns.
        if (isEmptyUrl(url)) {
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
            if (listener != null) {
                listener.loadingBitmapFailed();
            }
            return;
        }
        Glide.with(imageView.getContext()).load(url).asBitmap().into(new BitmapImageViewTarget(imageView) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // The super call sets the bitmap on the view first, so the listener sees it
                // already on screen.
                super.onResourceReady(resource, glideAnimation);
                if (listener != null) {
                    listener.loadingBitmapSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (listener != null) {
                    listener.loadingBitmapFailed();
                }
            }
        });
    }

    private static boolean isEmptyUrl(String url) {
        // Examples: "  null " trims to "null" and counts as empty, and "   " trims to "". The
        // first check keeps trim() from running on a null url.
        return TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim()) || "null".equals(url.trim());
    }
}
