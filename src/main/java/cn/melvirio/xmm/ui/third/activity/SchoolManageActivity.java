/*
 * A menu screen for one school: each of five rows opens a sub-screen and passes on the schoolId
 * from the launching intent. If the intent has no schoolId or an empty one, the activity finishes.
 */
package cn.melvirio.xmm.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.utils.FastClickUtil;

/**
 * 学校管理
 */
public class SchoolManageActivity extends BaseActivity implements View.OnClickListener {

	private String schoolId;

	@Override
	public void initIntent(Intent intent) {
		schoolId = intent.getStringExtra("schoolId");
		if (TextUtils.isEmpty(schoolId)) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_black).setTitle("学校管理").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_school_manage);
	}

	@Override
	public void initView() {
		super.initView();
		// All five rows share one listener, and onClick tells them apart by view id.
		findViewById(R.id.rl_school_manage).setOnClickListener(this);
		findViewById(R.id.rl_course_manage).setOnClickListener(this);
		findViewById(R.id.rl_wallet_manage).setOnClickListener(this);
		findViewById(R.id.rl_order_manage).setOnClickListener(this);
		findViewById(R.id.rl_share_manage).setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped so one row does not open its screen twice.
		if (FastClickUtil.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.rl_school_manage:// 学校管理
			// With a schoolId present, SchoolInfoActivity opens in edit mode rather than add mode.
			startActivity(new Intent(mActivity, SchoolInfoActivity.class).putExtra("schoolId", schoolId));
			break;
		case R.id.rl_course_manage:// 课程管理
			startActivity(new Intent(mActivity, CourseManageActivity.class).putExtra("schoolId", schoolId));
			break;
		case R.id.rl_wallet_manage:// 预约记录
			// The rl_wallet_manage row opens the appointment list, not a wallet screen.
			startActivity(new Intent(mActivity, SchoolAppointmentListActivity.class).putExtra("schoolId", schoolId));
			break;
		case R.id.rl_order_manage:// 订单管理
			startActivity(new Intent(mActivity, OrderManageActivity.class).putExtra("schoolId", schoolId));
			break;
		case R.id.rl_share_manage:// 分享管理
			startActivity(new Intent(mActivity, ShareManageActivity.class).putExtra("schoolId", schoolId));
			break;
		}
	}
}
