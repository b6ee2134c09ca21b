/*
 * Collects feedback text. The submit button checks that the text is not empty and sends it through
 * the presenter's addFeedBack. When addFeedBackSuccess fires, the screen returns RESULT_OK and
 * closes.
 */
package cn.melvirio.xmm.ui.fourth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.presenter.FeedBackPresenter;
import cn.melvirio.xmm.view.FeedBackView;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity<FeedBackPresenter> implements FeedBackView {

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle("意见反馈")
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_feed_back);
	}

	private EditText et_content;
	private TextView tv_feed_back;

	@Override
	public void initView() {
		super.initView();
		et_content = (EditText) findViewById(R.id.et_content);
		tv_feed_back = (TextView) findViewById(R.id.tv_feed_back);

		// 提交反馈按钮
		tv_feed_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFeedBack();
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public FeedBackPresenter initPresenter() {
		return new FeedBackPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	private void addFeedBack() {
		// Empty input shows the field's hint as a toast and sends nothing, so the presenter only
		// receives non-empty text.
		if (AtyUtils.isTextEmpty(et_content)) {
			AtyUtils.showShort(mActivity, et_content.getHint(), false);
		} else {
			mPresenter.addFeedBack(AtyUtils.getText(et_content));
		}
	}

	@Override
	public void addFeedBackSuccess() {
		// The result carries no extras, so the caller learns only that the feedback was accepted.
		setResult(RESULT_OK, new Intent());
		finish();
	}

}
