/*
 * Explains a set of runtime permissions in a non-cancelable dialog, then asks the system for them.
 * showRequestPermissionsDialog stores the activity, the permission array and the listener in
 * fields that onClick reads later, so it must run before any button can act. Confirm passes the
 * array to PermissionsManager. The granted callback forwards to the listener, while a denial shows
 * a toast and reopens the same dialog. The user loops until everything is granted or taps cancel,
 * which finishes the activity.
 */
package cn.melvirio.xmm.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.utils.FastClickUtil;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 申请权限前的说明对话框：去授权 → 系统申请，全部允许后回调 onRequestPermissionsSuccess；
 * 有拒绝时提示并再次显示说明；取消则关闭页面。
 */
public class RequestPermissionsDialog extends BaseDialog {

	private TextView tv_permissions_message;
	private TextView tv_dialog_cancel;
	private TextView tv_dialog_confirm;

	private Activity activity;
	private String[] permissions;
	private OnRequestPermissionsListener listener;

	public RequestPermissionsDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_request_permissions, null);
		tv_permissions_message = (TextView) view.findViewById(R.id.tv_permissions_message);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		tv_dialog_cancel.setOnClickListener(this);
		tv_dialog_confirm.setOnClickListener(this);
		Dialog dialog = initCenterToastDialog(view, context);
		// 只能通过按钮关闭
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public void showRequestPermissionsDialog(Activity activity, String[] permissions, OnRequestPermissionsListener listener) {
		this.activity = activity;
		this.permissions = permissions;
		this.listener = listener;
		StringBuilder message = new StringBuilder("为了正常使用，需要您允许以下权限：");
		// Permissions in the same group share one text, and the LinkedHashSet keeps it once, in
		// first-seen order.
		for (String name : getPermissionNames(permissions)) {
			message.append("\n· ").append(name);
		}
		tv_permissions_message.setText(message);
		showDialog();
	}

	@Override
	public void onClick(View v) {
		// A second tap inside the FastClickUtil window is ignored entirely, so the dialog stays
		// open.
		if (FastClickUtil.isFastClick()) {
			return;
		}
		// Dismissed before branching, so both buttons close the dialog. onDenied has to call
		// showDialog to bring it back.
		dismissDialog();
		switch (v.getId()) {
			case R.id.tv_dialog_cancel:
				// 不授权无法继续使用
				activity.finish();
				break;
			case R.id.tv_dialog_confirm:
				PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, permissions, new PermissionsResultAction() {
					@Override
					public void onGranted() {
						if (listener != null) {
							listener.onRequestPermissionsSuccess();
						}
					}

					@Override
					public void onDenied(String permission) {
						AtyUtils.showShort(activity, "请允许所需权限后再使用", false);
						showDialog();
					}
				});
				break;
		}
	}

	/**
	 * Example: {ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA}
	 * yields three lines: the location text, the storage text once, and the raw CAMERA permission
	 * string, because unmatched permissions fall through to their own name.
	 */
	private static Set<String> getPermissionNames(String[] permissions) {
		Set<String> names = new LinkedHashSet<>();
		for (String permission : permissions) {
			if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
				names.add("电话：识别设备，保障账号安全");
			} else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
					|| Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
				names.add("存储：保存和上传图片、视频");
			} else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)
					|| Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
				names.add("定位：查找附近的学校");
			} else {
				names.add(permission);
			}
		}
		return names;
	}

	public interface OnRequestPermissionsListener {
		/**
		 * 所有权限都已允许
		 */
		void onRequestPermissionsSuccess();
	}
}
