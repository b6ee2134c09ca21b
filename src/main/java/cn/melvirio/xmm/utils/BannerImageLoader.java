package cn.melvirio.xmm.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.bean.BannerList;

import com.youth.banner.loader.ImageLoaderInterface;

/**
 * Each banner page is inflated from layoutId, which must contain R.id.iv_banner; the page shows
 * BannerList.banner_image.
 */
public class BannerImageLoader implements ImageLoaderInterface<View> {

	private static final long serialVersionUID = 1L;

	private int layoutId;

	public BannerImageLoader(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public View createImageView(Context context) {
		return View.inflate(context, layoutId, null);
	}

	@Override
	public void displayImage(Context context, Object path, View imageView) {
		// The banner data must be a BannerList; any other type throws ClassCastException.
		BannerList banner = (BannerList) path;
		ImageView iv_banner = (ImageView) imageView.findViewById(R.id.iv_banner);
		AfApplication.imageLoader.loadImage(banner.banner_image + "", iv_banner);
	}
}
