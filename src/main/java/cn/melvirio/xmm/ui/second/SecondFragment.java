/*
 * Hosts one of three child fragments in the R.id.rl_fragment container, chosen by the audit state
 * stored under "user_audit_state". initData reads that state, sets the title and calls
 * setTabSelection. setTabSelection hides every child created so far, then either adds the chosen
 * child on first use or shows and refreshes it. A UserEvent of type 2 runs the same path again.
 * Cropped-image results are passed to the info-submission child when it exists.
 */
package cn.melvirio.xmm.ui.second;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.base.BaseFragment;
import cn.melvirio.xmm.event.UserEvent;
import cn.melvirio.xmm.ui.second.fragment.AddPartnerInfoFragment;
import cn.melvirio.xmm.ui.second.fragment.AddPartnerSuccessFragment;
import cn.melvirio.xmm.ui.second.fragment.SecondFragment2;

import com.squareup.otto.Subscribe;

public class SecondFragment extends BaseFragment {
	private SecondFragment2 fragment1;// 合伙人缴费信息
	private AddPartnerInfoFragment fragment2;// 合伙人提交资料
	private AddPartnerSuccessFragment fragment3;// 合伙人详情

	private TextView tv_title;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_second, container, false);
	}

	@Override
	public void initView(View view) {
		AtyUtils.setPaddingTop(mActivity, view.findViewById(R.id.rl_top));
		tv_title = (TextView) view.findViewById(R.id.tv_title);
	}

	@Override
	public void notifyData() {
		initData();
	}

	@Override
	public void initData() {
		// The default "0" means a user with no stored state gets child 1. A stored "1" gives the
		// title with the "绑定信息" suffix and child 2. Any other value, for example "2", gives child
		// 3.
		String auditState = (String) SpUtils.getData(mActivity,
				"user_audit_state", "0");
		if (TextUtils.equals(auditState, "0")) {
			tv_title.setText(MyApplication.HE_HUO_REN_TEXT);
			setTabSelection(1);
		} else if (TextUtils.equals(auditState, "1")) {
			tv_title.setText(MyApplication.HE_HUO_REN_TEXT + "绑定信息");
			setTabSelection(2);
		} else {
			tv_title.setText(MyApplication.HE_HUO_REN_TEXT);
			setTabSelection(3);
		}
	}

	/**
	 * This starts at 0, so the first call with 1, 2 or 3 always switches. A repeated call with the
	 * same index does nothing, so the visible child is not refreshed when the state has not
	 * changed.
	 */
	private int index;

	private void setTabSelection(int index) {
		if (this.index != index) {
			this.index = index;
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			// Hiding every existing child before adding or showing one keeps only the chosen child
			// visible in the shared container.
			hideFragments(ft);
			switch (index) {
			case 1:
				if (fragment1 == null) {
					fragment1 = new SecondFragment2();
					// A child that is added for the first time gets no notifyData call here. Only
					// children that are shown again are refreshed.
					ft.add(R.id.rl_fragment, fragment1);
				} else {
					ft.show(fragment1);
					fragment1.notifyData();// 每次都刷新信息
				}
				break;
			case 2:
				if (fragment2 == null) {
					fragment2 = new AddPartnerInfoFragment();
					ft.add(R.id.rl_fragment, fragment2);
				} else {
					ft.show(fragment2);
					fragment2.notifyData();// 每次都刷新信息
				}
				break;
			case 3:
				if (fragment3 == null) {
					fragment3 = new AddPartnerSuccessFragment();
					ft.add(R.id.rl_fragment, fragment3);
				} else {
					ft.show(fragment3);
					fragment3.notifyData();// 每次都刷新信息
				}
				break;
			}
			// commitAllowingStateLoss lets the switch go through even after the state has been
			// saved, for example when an event arrives in the background. The change may then be
			// lost on restore.
			ft.commitAllowingStateLoss();
		}
	}

	private void hideFragments(FragmentTransaction ft) {
		if (ft != null) {
			if (fragment1 != null) {
				ft.hide(fragment1);
			}
			if (fragment2 != null) {
				ft.hide(fragment2);
			}
			if (fragment3 != null) {
				ft.hide(fragment3);
			}
		}
	}

	/**
	 * 用户信息修改时回调
	 * 
	 * @param event
	 */
	@Subscribe
	public void updateUserEvent(UserEvent event) {
		// AddPartnerActivity.paySuccess posts type 2 right after it stores state "1". This makes
		// the fragment switch to the info child.
		if (event.type == 2) {
			notifyData();
		}
	}

	/**
	 * 获取裁剪后的图片
	 */
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		// fragment2 stays null until state "1" has been shown at least once. Until then the image
		// is dropped.
		if (fragment2 != null) {
			fragment2.getImageBitmap(imageUri, imagePath, imageBitmap);
		}
	}

}
