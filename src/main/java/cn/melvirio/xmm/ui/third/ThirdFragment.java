/*
 * Hosts a school list in a child fragment and opens SchoolInfoActivity to add a school. When that
 * activity returns RESULT_OK with data under request code 666, the list is told to refresh.
 */
package cn.melvirio.xmm.ui.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseFragment;
import cn.melvirio.xmm.ui.third.activity.SchoolInfoActivity;
import cn.melvirio.xmm.ui.third.fragment.UserSchoolListFragment;

public class ThirdFragment extends BaseFragment {

	/**
	 * Kept so onActivityResult can refresh it; it stays null until initData runs.
	 */
	private UserSchoolListFragment fragment;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_third, container, false);
	}

	@Override
	public void initView(View view) {
		AtyUtils.setPaddingTop(mActivity, view.findViewById(R.id.rl_top));
		view.findViewById(R.id.tv_add_school).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Request code 666 must match the check in onActivityResult, or a finished
						// add will not refresh the list.
						startActivityForResult(new Intent(mActivity,
								SchoolInfoActivity.class), 666);
					}
				});
	}

	@Override
	public void initData() {
		// replace swaps out whatever sits in rl_fragment, so calling initData again leaves a
		// single list fragment rather than a second one.
		fragment = new UserSchoolListFragment();
		mFragmentManager.beginTransaction()
				.replace(R.id.rl_fragment, fragment).commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The refresh needs all four conditions; a cancelled screen or a result without data
		// leaves the list as it is.
		if (requestCode == 666 && resultCode == Activity.RESULT_OK
				&& data != null && fragment != null) {
			fragment.refresh();
		}
	}
}
