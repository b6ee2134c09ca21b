/*
 * Bottom dialog that collects a pay password in a grid input and checks it with the server before
 * handing it back. Once the grid is full, onInputFinish posts the password with the user-id
 * parameters. A body that API.filterJson accepts goes on to the parent listener and
 * onSuccessResponse, which calls the callback with code 0 and the password and closes the dialog.
 * A body it rejects clears the grid and shows a toast, leaving the dialog open. The close icon
 * dismisses the dialog, and the forget link opens the password-update screen without dismissing
 * it.
 */
package cn.melvirio.xmm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.aframework.widget.gridpassword.GridPasswordView;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.ui.fourth.activity.UpdatePayPwdActivity1;

import com.lzy.okgo.model.Response;

import java.util.Map;

public class InputPayPwdDialog extends BaseDialog implements GridPasswordView.OnPasswordChangedListener {

	private GridPasswordView mGridPasswordView;

	public InputPayPwdDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_input_pay_pwd, null);
		mGridPasswordView = (GridPasswordView) view.findViewById(R.id.mGridPasswordView);
		// The grid reports to this dialog through onTextChanged while typing and onInputFinish
		// once every cell is filled.
		mGridPasswordView.setOnPasswordChangedListener(this);
		view.findViewById(R.id.iv_close_dialog).setOnClickListener(this);
		view.findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close_dialog:
			this.dismissDialog();
			break;
		case R.id.tv_forget_pwd:
			context.startActivity(new Intent(context, UpdatePayPwdActivity1.class));
			break;
		}
	}

	// 输入密码改变回调
	@Override
	public void onTextChanged(String psw) {
	}

	// 输入密码结束回调
	@Override
	public void onInputFinish(final String psw) {
		// The request needs the hosting context to be an IBaseView, which supplies the request tag
		// and the loading display; from any other context, finishing input does nothing.
		if (context instanceof IBaseView) {
			final IBaseView mView = (IBaseView) context;
			Map<String, String> params = API.getParamsUserid();
			params.put("pwd", psw);
			ZmOkGo.request(API.UserPayPwdYanZheng, params).tag(mView.getRequestTag()) // 请求的 tag, 主要用于取消对应的请求
					.execute(new OkGoSuccessListener(mView, "\u9a8c\u8bc1\u652f\u4ed8\u5bc6\u7801") {
						@Override
						public void onSuccessResponse(String response) {
							if (onCallbackListener != null) {
								onCallbackListener.onCallback(0, psw);
							}
							dismissDialog();
						}

						@Override
						public void onSuccess(Response<String> responses) {
							// A rejected body skips super.onSuccess, so onSuccessResponse, and
							// with it the callback and the dismiss, run only when filterJson
							// returns true.
							if (API.filterJson(responses.body())) {
								super.onSuccess(responses);
							} else {
								// The loading indicator has to be hidden by hand on this path, and
								// clearing the grid lets the password be typed again from the
								// first cell.
								mView.dismissLoading();
								mGridPasswordView.clearPassword();
								AtyUtils.showShort(InputPayPwdDialog.this.context, "\u652f\u4ed8\u5bc6\u7801\u9519\u8bef", false);
							}
						}
					});
		}
	}

	public void showInputPayPwdDialog() {
		showDialog();
		// Focus is forced onto the grid right after showDialog, so typed input goes straight into
		// it.
		mGridPasswordView.setForceInputViewGetFocus();
		mGridPasswordView.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 500);
	}
}
