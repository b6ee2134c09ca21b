/*
 * Centered dialog with two options, each opening AgentAccountActivity; they differ only in the int
 * extra "type", which is 0 for the first option and 1 for the second. Clicks filtered as too fast
 * are ignored. Neither option dismisses the dialog.
 */
package cn.melvirio.xmm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.ui.fourth.activity.AgentAccountActivity;
import cn.melvirio.xmm.utils.FastClickUtil;

public class UserAgentDialog extends BaseDialog {

	private TextView tv_user_agent1;
	private TextView tv_user_agent2;

	public UserAgentDialog(Context context) {
		super(context);
	}
	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_user_agent, null);
		tv_user_agent1 = (TextView) view.findViewById(R.id.tv_user_agent1);
		tv_user_agent2 = (TextView) view.findViewById(R.id.tv_user_agent2);
		tv_user_agent1.setOnClickListener(this);
		tv_user_agent2.setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}
	@Override
	public void onClick(View v) {
		if (!FastClickUtil.isFastClick()) {
			switch (v.getId()) {
			case R.id.tv_user_agent1:
				context.startActivity(new Intent(context, AgentAccountActivity.class).putExtra("type", 0));
				break;
			case R.id.tv_user_agent2:
				context.startActivity(new Intent(context, AgentAccountActivity.class).putExtra("type", 1));
				break;
			}
		}
	}
}
