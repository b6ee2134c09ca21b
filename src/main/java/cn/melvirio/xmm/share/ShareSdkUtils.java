/*
 * Maps the app's integer platform codes to ShareSDK platform names and runs either a third-party
 * login or a webpage share on that platform. Both methods look up the platform by name and return
 * silently when none comes back. They then attach the caller's listener and start the action, so
 * results arrive only through that listener.
 */
package cn.melvirio.xmm.share;

import android.text.TextUtils;

import cn.melvirio.aframework.view.IBaseView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * ShareSDK 第三方登录和分享。平台编号：1 QQ，3 微信好友，4 微信朋友圈，5 新浪微博
 */
public class ShareSdkUtils {

	private static String getPlatformName(int platform) {
		switch (platform) {
			case 1:
				return QQ.NAME;
			case 3:
				return Wechat.NAME;
			case 4:
				return WechatMoments.NAME;
			case 5:
				return SinaWeibo.NAME;
			default:
				return null;
		}
	}

	/**
	 * 第三方登录：授权并获取用户信息，结果以 action 8 (Platform.ACTION_USER_INFOR) 回调 listener，
	 * 用户信息从 platform.getDb() 读取
	 */
	public static void thirdLogin(int platform, PlatformActionListener listener) {
		// An unmapped code gives a null name, and the method stops if no platform is returned.
		Platform plat = ShareSDK.getPlatform(getPlatformName(platform));
		if (plat == null) {
			return;
		}
		// Only a listener that is also an IBaseView gets the loading indicator. Other listeners
		// see no progress UI.
		if (listener instanceof IBaseView) {
			// 回调里会 dismissLoading
			((IBaseView) listener).showLoading("正在授权...");
		}
		plat.SSOSetting(false);// 优先使用客户端授权
		plat.setPlatformActionListener(listener);
		plat.showUser(null);
	}

	/**
	 * 分享网页链接
	 */
	public static void shareUrl(int platform, ShareData data, PlatformActionListener listener) {
		Platform plat = ShareSDK.getPlatform(getPlatformName(platform));
		if (plat == null || data == null) {
			return;
		}
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(data.title);
		// The same link is set as both the title link and the page url.
		sp.setTitleUrl(data.url);
		sp.setText(data.text);
		// Each image field is set only when present, so an empty path or URL never reaches
		// ShareSDK. Any combination of the three may be set together.
		if (!TextUtils.isEmpty(data.imagePath)) {
			sp.setImagePath(data.imagePath);
		}
		if (!TextUtils.isEmpty(data.imageUrl)) {
			sp.setImageUrl(data.imageUrl);
		}
		if (data.imageData != null) {
			sp.setImageData(data.imageData);
		}
		sp.setUrl(data.url);
		plat.setPlatformActionListener(listener);
		plat.share(sp);
	}
}
