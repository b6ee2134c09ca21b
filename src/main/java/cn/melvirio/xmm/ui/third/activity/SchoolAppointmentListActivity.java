/*
 * Shows one school's appointment records by hosting a SchoolAppointmentListFragment, built for the
 * schoolId from the launching intent, in the fl_fragment container. If the intent has no schoolId
 * or an empty one, the activity finishes. initContent sets no layout of its own.
 */
package cn.melvirio.xmm.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.ui.third.fragment.SchoolAppointmentListFragment;

public class SchoolAppointmentListActivity extends BaseActivity {

	private SchoolAppointmentListFragment fragment;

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
		return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_black).setTitle("预约记录").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {

	}

	@Override
	public void initData() {
		fragment = SchoolAppointmentListFragment.getInstance(schoolId);
		// replace swaps out whatever fragment is in fl_fragment, so running this again does not
		// stack a second list.
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}
}
