/*
 * Bottom sheet offering two share targets that pass a ShareData to ShareSdkUtils and report the
 * outcome through the callback. showShareDialog builds the data and shows the sheet. A click then
 * calls shareUrl with target 3 or 4 and passes this dialog as the platform listener. The share SDK
 * later calls onComplete, onError or onCancel, which map to callback codes 0, -1 and -2.
 */
package cn.melvirio.xmm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.share.ShareData;
import cn.melvirio.xmm.share.ShareSdkUtils;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 分享到各大平台
 * 
 */
public class ShareDialog extends BaseDialog implements PlatformActionListener {

	private TextView tv_share_wx;
	private TextView tv_share_wzone;
	private TextView tv_dialog_cancel;
	/**
	 * Set by showShareDialog and read when a target is clicked, so showShareDialog must run before
	 * the sheet is used.
	 */
	private ShareData data;

	public ShareDialog(Context context) {
		super(context);
	}

	public ShareDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_share, null);
		tv_share_wx = (TextView) view.findViewById(R.id.tv_share_wx);
		tv_share_wzone = (TextView) view.findViewById(R.id.tv_share_wzone);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_share_wx.setOnClickListener(this);
		tv_share_wzone.setOnClickListener(this);
		tv_dialog_cancel.setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		if (!FastClickUtil.isFastClick()) {
			if (onCallbackListener != null) {
				// Code 1 is sent on every click that passes the fast-click filter, before the
				// switch, so the cancel button reports it too.
				onCallbackListener.onCallback(1);
			}
			switch (v.getId()) {
				case R.id.tv_share_wx:
					ShareSdkUtils.shareUrl(3, data, this);
					break;
				case R.id.tv_share_wzone:
					ShareSdkUtils.shareUrl(4, data, this);
					break;
			}
			// Every click that passes the filter, cancel included, closes the sheet; the share
			// result still arrives afterwards through the listener methods below.
			this.dismissDialog();
		}
	}

	public void showShareDialog(String shareTitle, String shareContent, String shareImage, String shareUrl) {
		// Only the title, content, image and URL vary: the third argument is always empty and the
		// fifth is always null.
		data = new ShareData(shareTitle, shareContent, "", shareImage, null, shareUrl);
		showDialog();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (onCallbackListener != null) {
			onCallbackListener.onCallback(-2);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (onCallbackListener != null) {
			onCallbackListener.onCallback(0);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (onCallbackListener != null) {
			onCallbackListener.onCallback(-1);
		}
	}
}
