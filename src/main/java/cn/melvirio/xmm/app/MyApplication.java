/*
 * Holds app-wide static state and runs one-time startup setup. The initApplication override fills
 * the partner text fields, turns debug mode off, and configures the Glide view tag id, the AES
 * utility, the Baidu map SDK and the video player. The static location fields start empty and are
 * overwritten by BMapLocationActivity whenever a usable location result arrives; other code reads
 * them directly.
 */
package cn.melvirio.xmm.app;

import android.content.Context;
import android.support.multidex.MultiDex;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AESUtils;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.jzvd.JZVideoPlayer;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MyLocationData;
import com.bumptech.glide.request.target.ViewTarget;
import com.squareup.leakcanary.LeakCanary;

public class MyApplication extends AfApplication {

	/**
	 * HTML prefix whose style rule caps images at their container's width and keeps their aspect
	 * ratio; it opens a div with an 8px side margin and leaves closing it to whatever text is
	 * appended.
	 */
	public static final String addData = "<style> img { max-width:100% ; height:auto;} </style>" +
			"<div style=\"margin:0 8px;\">";
	public static String HE_HUO_REN_TEXT;
	public static String HE_HUO_REN_IMG1;
	public static String HE_HUO_REN_IMG2;

	/**
	 * Empty strings until the first successful location result;
	 * BMapLocationActivity.onReceiveLocation replaces all five together.
	 */
	public static String province = "";
	public static String city = "";
	public static String district = "";
	public static String street = "";
	public static String address = "";
	/**
	 * Stay 0.0 until a usable location result is written.
	 */
	public static double latitude;
	public static double longitude;
	public static MyLocationData locData;

	public static boolean isTestPay = true;

	@Override
	public void initApplication() {
		MultiDex.install(this);

		HE_HUO_REN_TEXT = "学满满";
		HE_HUO_REN_IMG1 = "";
		HE_HUO_REN_IMG2 = "";

		// initLeakCanary returns before installing anything while this is false.
		AtyUtils.isDebug = false;

		ViewTarget.setTagId(R.id.tag_glide);//全局设置Glide对View设置tag的id为R.id.tag_glide
		AESUtils.init("YOUR_AES_KEY");
		SDKInitializer.initialize(getApplicationContext());
		JZVideoPlayer.SAVE_PROGRESS = false;//关闭保存视频的播放进度
	}

	private void initLeakCanary() {
		// 只在调试模式下安装 LeakCanary，并跳过 LeakCanary 自身的分析进程
		if (!AtyUtils.isDebug) {
			return;
		}
		if (LeakCanary.isInAnalyzerProcess(this)) {
			return;
		}
		LeakCanary.install(this);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(base);
	}
}
