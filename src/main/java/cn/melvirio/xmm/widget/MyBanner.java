/*
 * A Banner subclass that only forwards the three standard view constructors, so it can be used
 * from XML layouts and otherwise behaves as the library Banner.
 */
package cn.melvirio.xmm.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;

/**
 * 轮播图（首页、课程详情、学校详情、合伙人页）
 */
public class MyBanner extends Banner {

	public MyBanner(Context context) {
		super(context);
	}

	public MyBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
