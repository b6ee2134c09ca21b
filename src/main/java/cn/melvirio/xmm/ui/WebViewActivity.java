/*
 * Shows an HTML page from WebContentsPresenter. The int extra "type" chooses both the title and
 * the presenter call that loads the page: 6 loads ad details and 5 loads banner details by string
 * id, while -1 to 4 load fixed documents by type. The presenter delivers the page to
 * setWebContents, which adds an image-width style and loads it into the WebView with API.IP as
 * base URL.
 */
package cn.melvirio.xmm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.bean.WebContents;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.presenter.WebContentsPresenter;
import cn.melvirio.xmm.view.WebContentsView;

public class WebViewActivity extends BaseActivity<WebContentsPresenter>
		implements WebContentsView {

	private int type;
	private String id;

	private WebView mWebView;

	@Override
	public void initIntent(Intent intent) {
		// A missing type defaults to 0, which is titled "about us" and loaded through
		// getAgreement.
		type = intent.getIntExtra("type", 0);
		id = intent.getStringExtra("id");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black);
		// A type outside -1 to 6 gets a title bar with no title.
		switch (type) {
		case -1:
			builder.setTitle("新手教程");
			break;
		case 0:
			builder.setTitle("关于我们");
			break;
		case 1:
			builder.setTitle("用户协议");
			break;
		case 2:
			builder.setTitle("隐私政策");
			break;
		case 3:
			builder.setTitle("付费协议");
			break;
		case 4:
			builder.setTitle("提现说明");
			break;
		case 5:
			builder.setTitle("详情");
			break;
		case 6:
			builder.setTitle("详情");
			break;
		}
		return builder.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		mWebView = new WebView(mActivity);
		setContent(R.layout.activity_web_view);
	}

	@Override
	public void initView() {
		super.initView();
		mWebView = (WebView) findViewById(R.id.mWebView);
		AtyUtils.cancelLongClick(mWebView);
	}

	@Override
	public WebContentsPresenter initPresenter() {
		return new WebContentsPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		switch (type) {
		case 6:// 广告详情
			mPresenter.getAdDetails(id);
			break;
		case 5:// 详情
			mPresenter.getBannerDetails(id);
			break;
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case -1:
			mPresenter.getAgreement(type);
			break;
		}
	}

	@Override
	public void setWebContents(WebContents data) {
		// Null data leaves the WebView as it is.
		if (data != null) {
			String Contents = "";
			switch (type) {
			// Type -2 puts a title and time header, built from data.Title and data.AddTime, ahead
			// of the contents.
			case -2:
				String Html = "<div><font color='#333333' size='5'>" + data.Title
						+ "</font></div><p></p>"
						+ "<div><span><font color='#aaaaaa' size='2'>" + data.AddTime
						+ "</font></span></div><p></p>";
				Contents = Html + data.Contents;
				break;
			case 6:
			case 5:
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case -1:
				Contents = data.Contents;
				break;
			}
			// 图片宽度自适应
			String css = "<style> img { max-width:100% ; height:auto;} </style>";
			Contents = "<div style=\"margin:0 8px;\">" + Contents;
			// Passing API.IP as base URL lets relative image and link paths in the contents
			// resolve against that server.
			mWebView.loadDataWithBaseURL(API.IP, css + Contents, "text/html",
					"UTF-8", null);
		}
	}
}
