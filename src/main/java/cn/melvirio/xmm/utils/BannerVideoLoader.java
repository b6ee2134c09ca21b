/*
 * Supplies banner pages for the banner library. Each page is inflated from a layout that holds a
 * video player and an image view. displayImage shows the banner's image alone when it has no video
 * URL. Otherwise it shows the video player with that image as its thumbnail.
 */
package cn.melvirio.xmm.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.bean.BannerList;
import cn.jzvd.JZVideoPlayerStandard;

import com.youth.banner.loader.ImageLoaderInterface;

public class BannerVideoLoader implements ImageLoaderInterface<View> {

	private static final long serialVersionUID = 1L;

	private int layoutId;

	public BannerVideoLoader() {
		this.layoutId = R.layout.item_banner_video;
	}

	public BannerVideoLoader(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public View createImageView(Context context) {
		return View.inflate(context, layoutId, null);
	}

	@Override
	public void displayImage(Context context, Object path, View imageView) {
		// The path object must be a BannerList, otherwise the cast throws ClassCastException.
		BannerList banner = (BannerList) path;
		JZVideoPlayerStandard videoPlayer = (JZVideoPlayerStandard) imageView.findViewById(R.id.videoPlayer);
		ImageView iv_banner = (ImageView) imageView.findViewById(R.id.iv_banner);
		String video = banner.banner_video;
		String image = banner.banner_image.startsWith("") ? banner.banner_image : ("" + banner.banner_image);
		// A null or empty video URL selects image-only mode and hides the player.
		if (TextUtils.isEmpty(video)) {
			videoPlayer.setVisibility(View.GONE);
			AfApplication.imageLoader.loadImage(image, iv_banner);
			iv_banner.setVisibility(View.VISIBLE);
		} else {
			AfApplication.imageLoader.loadImage(image, videoPlayer.thumbImageView);
			// Prepares the player in normal window mode with an empty title; playback itself is
			// left to the player.
			videoPlayer.setUp(video, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
			videoPlayer.setVisibility(View.VISIBLE);
			iv_banner.setVisibility(View.GONE);
		}
	}
}
