/*
 * Bottom sheet that asks whether to capture with the camera or pick from the album, and reports
 * the choice to an OnUploadImgVideoListener instead of the base callback. The listener must be set
 * with setOnUploadImgVideoListener before the buttons do anything. Camera sends type 1, album
 * sends type 2, and cancel sends nothing but still closes the sheet.
 */
package cn.melvirio.xmm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.utils.FastClickUtil;

/**
 * 上传图片视频方式
 */
public class UploadImgVideoDialog extends BaseDialog {

	private View upload_by_camera;// 拍摄
	private View upload_by_album;// 从相册选择
	private View line;
	private TextView tv_upload_by_album;
	private TextView tv_cancel;// 取消

	public UploadImgVideoDialog(Context context) {
		super(context);
	}

	public UploadImgVideoDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_upload_img_video, null);
		upload_by_camera = view.findViewById(R.id.upload_by_camera);
		upload_by_camera.setOnClickListener(this);
		upload_by_album = view.findViewById(R.id.upload_by_album);
		upload_by_album.setOnClickListener(this);
		line = view.findViewById(R.id.line);
		tv_upload_by_album = (TextView) view.findViewById(R.id.tv_upload_by_album);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, or on a click filtered as too fast, nothing happens and the sheet
		// stays open.
		if (!FastClickUtil.isFastClick() && listener != null) {
			switch (v.getId()) {
			case R.id.upload_by_camera:
				listener.onUploadImgVideo(1);
				break;
			case R.id.upload_by_album:
				listener.onUploadImgVideo(2);
				break;
			}
			// Runs for all three buttons once the checks pass, so cancel closes the sheet without
			// calling the listener.
			this.dismissDialog();
		}
	}

	private OnUploadImgVideoListener listener;

	public void setOnUploadImgVideoListener(OnUploadImgVideoListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives 1 for the camera choice and 2 for the album choice.
	 */
	public interface OnUploadImgVideoListener {
		public void onUploadImgVideo(int type);
	}
}
