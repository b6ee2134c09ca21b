/*
 * Stand-alone host for AddPartnerInfoFragment, created with getInstance(true) and placed in
 * R.id.fl_fragment. Cropped-image results from BaseImageActivity are passed on to it.
 */
package cn.melvirio.xmm.ui.second.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.base.BaseImageActivity;
import cn.melvirio.xmm.ui.second.fragment.AddPartnerInfoFragment;

/** 合伙人绑定资料界面 */
public class AddPartnerInfoActivity extends BaseImageActivity {

	private AddPartnerInfoFragment fragment;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setBackImage(
				R.drawable.back_black).setTitle(
				MyApplication.HE_HUO_REN_TEXT + "绑定信息").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initData() {
		// initContent sets no layout here, so R.id.fl_fragment has to exist in the layout the base
		// class supplies.
		fragment = AddPartnerInfoFragment.getInstance(true);
		mFragmentManager.beginTransaction()
				.replace(R.id.fl_fragment, fragment).commit();
	}

	@Override
	public void getImageBitmap(Bitmap imageBitmap) {
	}

	/**
	 * 获取裁剪后的图片
	 */
	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		// The fragment is null until initData has run. Results that arrive earlier are dropped.
		if (fragment != null) {
			fragment.getImageBitmap(imageUri, imagePath, imageBitmap);
		}
	}
}
