/*
 * Hosts a new YesterdaySchoolListFragment in R.id.fl_fragment under the title "昨日之星". initContent
 * sets no layout, so the container has to come from the base class.
 */
package cn.melvirio.xmm.ui.second.activity;

import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.ui.second.fragment.YesterdaySchoolListFragment;

public class YesterdaySchoolListActivity extends BaseActivity {

	private YesterdaySchoolListFragment fragment;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setBackImage(
				R.drawable.back_black).setTitle("昨日之星").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initData() {
		fragment = new YesterdaySchoolListFragment();
		// replace swaps out any fragment already in the container rather than stacking a second
		// one.
		mFragmentManager.beginTransaction()
				.replace(R.id.fl_fragment, fragment).commit();
	}
}
