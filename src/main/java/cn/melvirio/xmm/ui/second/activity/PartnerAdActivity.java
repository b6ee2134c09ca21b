/*
 * Promotion screen that shows an image and the joined contents of the PartnerAd items from
 * PartnerAdPresenter. Its join button opens AddPartnerActivity for a result. The screen closes
 * itself when that result is RESULT_OK and carries data.
 */
package cn.melvirio.xmm.ui.second.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.bean.PartnerAd;
import cn.melvirio.xmm.presenter.PartnerAdPresenter;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.PartnerAdView;

import com.wangzhen.statusbar.DarkStatusBar;

import java.util.List;

/** 加入合伙人广告界面 */
public class PartnerAdActivity extends BaseActivity<PartnerAdPresenter>
		implements PartnerAdView, View.OnClickListener {

	private ImageView iv_back, iv_partner_ad;
	private TextView tv_partner_ad, tv_partner_add;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_partner_ad);
	}

	@Override
	public void initView() {
		super.initView();
		DarkStatusBar.get().fitLight(mActivity);// 强制状态栏字体成黑色
		iv_back = (ImageView) findViewById(R.id.iv_back);//返回按钮
		iv_partner_ad = (ImageView) findViewById(R.id.iv_partner_ad);//合伙人广告图片
		// Adding "" turns a null value into the text "null", so loadImage always gets a string.
		// partner_join_ad2 is passed as the default drawable.
		AfApplication.imageLoader.loadImage(MyApplication.HE_HUO_REN_IMG2 + "",
				iv_partner_ad, R.drawable.partner_join_ad2);
		tv_partner_ad = (TextView) findViewById(R.id.tv_partner_ad);//合伙人广告文字
		tv_partner_add = (TextView) findViewById(R.id.tv_partner_add);// 加入合伙人
		tv_partner_add.setText("点击加入" + MyApplication.HE_HUO_REN_TEXT);
		// 设置状态栏高度
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_back.getLayoutParams();
			// The top margin is set to the status bar height so the back button sits below the
			// status bar and is not covered.
			params.setMargins(0, AtyUtils.getStatusHeight(mActivity), 0, 0);
			iv_back.setLayoutParams(params);
		}
		iv_back.setOnClickListener(this);
		tv_partner_add.setOnClickListener(this);
	}

	@Override
	public PartnerAdPresenter initPresenter() {
		return new PartnerAdPresenter();
	}

	@Override
	public void onAttachView() {
		// Attaches this view to the presenter so that setPartnerAd can be called back when
		// getPartnerAd answers.
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		mPresenter.getPartnerAd();
	}

	@Override
	public void setPartnerAd(List<PartnerAd> datas) {
		if (datas != null && datas.size() > 0) {
			// Each item is followed by a newline, so items "A" and "B" give "A\nB\n". A null or
			// empty list leaves the text view as it was.
			String text = "";
			for (int i = 0; i < datas.size(); i++) {
				text += (datas.get(i).contents + "\n");
			}
			tv_partner_ad.setText(text);
		}
	}

	@Override
	public void onClick(View v) {
		// Fast repeat taps are ignored for both buttons.
		if (FastClickUtil.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_back:// 返回
			back(v);
			break;
		case R.id.tv_partner_add:// 加入合伙人
			// Request code 1 is what onActivityResult checks before it finishes this screen.
			startActivityForResult(
					new Intent(mActivity, AddPartnerActivity.class), 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK with no data Intent is ignored, so the screen stays open in that case.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 1) {// 加入合伙人
				finish();// 关闭当前页面
			}
		}
	}
}
