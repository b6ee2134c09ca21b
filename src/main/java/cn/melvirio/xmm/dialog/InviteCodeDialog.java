/*
 * Centered dialog that shows an invite code with its characters spaced apart and lets the user
 * copy it. showInviteDialog needs the views built in initDialog; a null code shows nothing.
 */
package cn.melvirio.xmm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.xmm.R;

public class InviteCodeDialog extends BaseDialog {

	private TextView tv_code;
	private TextView tv_copy;

	public InviteCodeDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_invite_code, null);
		tv_code = (TextView) view.findViewById(R.id.tv_code);
		tv_copy = (TextView) view.findViewById(R.id.tv_copy);
		return initCenterToastDialog(view, context);
	}

	public void showInviteDialog(final String inviteCode) {
		if (inviteCode != null) {
			char[] chars = inviteCode.toCharArray();
			tv_code.setText("");
			// Each character is stretched horizontally by 1.3 and followed by one space, except
			// the last. For example "AB3" becomes "A B 3".
			for (int i = 0; i < chars.length; i++) {
				tv_code.append(SpannableStringUtils.getBuilder(chars[i] + "").setXProportion(1.3f).create());
				if (i != chars.length - 1) {
					tv_code.append(" ");
				}
			}
			tv_copy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The context is cast to AfActivity here, so this dialog must be created from
					// one for copying to work.
					AtyUtils.copyText((AfActivity) context, inviteCode);
					dismissDialog();
				}
			});
			showDialog();
		}
	}
}
