/*
 * Reads the "gradestate" string extra and hands it to AddPartnerSuccessFragment.getInstance. The
 * fragment is then placed in R.id.fl_fragment.
 */
package cn.melvirio.xmm.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.ui.second.fragment.AddPartnerSuccessFragment;

/** 合伙人详情界面 */
public class AddPartnerSuccessActivity extends BaseActivity {

	private AddPartnerSuccessFragment fragment;
	private String gradestate;
	
	@Override
	public void initIntent(Intent intent) {
		// getStringExtra returns null when the extra is absent. That null is passed to the
		// fragment unchanged.
		gradestate = intent.getStringExtra("gradestate");
	}
	
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setBackImage(
				R.drawable.back_black).setTitle(
				MyApplication.HE_HUO_REN_TEXT).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initData() {
		// gradestate is whatever initIntent stored, so initIntent must have run before this call.
		fragment = AddPartnerSuccessFragment.getInstance(gradestate);
		mFragmentManager.beginTransaction()
				.replace(R.id.fl_fragment, fragment).commit();
	}
	
}
