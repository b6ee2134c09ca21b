/*
 * Centered dialog for editing a course sort value in a text field; showSortCourseDialog prefills
 * the field, and confirm returns the text. Showing the dialog focuses the field and forces the
 * soft keyboard open. Confirming with an empty field shows the field's hint as a toast and leaves
 * the dialog open; otherwise the text goes to the callback with code 0. Any other clicked view
 * just closes the dialog.
 */
package cn.melvirio.xmm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;

public class SortCourseDialog extends BaseDialog {

	private EditText et_content;
	private TextView tv_cancel;
	private TextView tv_confirm;

	public SortCourseDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_sort_course, null);
		et_content = (EditText) view.findViewById(R.id.et_content);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			if (AtyUtils.isTextEmpty(et_content)) {
				AtyUtils.showShort(context, et_content.getHint(), false);
				return;
			}
			if (onCallbackListener != null) {
				onCallbackListener.onCallback(0, AtyUtils.getText(et_content));
			}
			break;
		}
		// Reached on cancel and after a non-empty confirm; the early return above skips it when
		// the field is empty.
		this.dismissDialog();
	}

	public void showSortCourseDialog(String sort) {
		et_content.setText(sort);
		// Moves the cursor to the end of the prefilled text, so typing appends to it.
		et_content.setSelection(et_content.getText().length());
		this.showDialog();
	}

	@Override
	public void showDialog() {
		super.showDialog();
		et_content.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is forced open here rather than waiting for the user to tap the field.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
}
