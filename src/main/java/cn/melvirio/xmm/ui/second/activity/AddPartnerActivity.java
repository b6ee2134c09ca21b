/*
 * Payment screen for opening partner status. It loads the fee and an HTML description through
 * AddPartnerPresenter and checks the name, phone and code fields. It then asks PayTypeView for a
 * payment method and sends that method with the field values to the presenter. When the payment
 * succeeds it stores audit state "1", posts UserEvent(2) so SecondFragment switches children, and
 * starts MainActivity.
 */
package cn.melvirio.xmm.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.xmm.MainActivity;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.base.BasePayActivity;
import cn.melvirio.xmm.event.UserEvent;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.presenter.AddOrderPresenter;
import cn.melvirio.xmm.presenter.AddPartnerPresenter;
import cn.melvirio.xmm.ui.WebViewActivity;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.AddPartnerView;
import cn.melvirio.xmm.widget.PayTypeView;

import zm.bus.event.BusProvider;

public class AddPartnerActivity extends BasePayActivity implements
		AddPartnerView {

	private PayTypeView mPayTypeView;
	private TextView tv_partner_add, tv_partner_title, tv_pay_agreement,
			tv_order_price, tv_order_title;
	private WebView mWebView;

	private LinearLayout ll_user;
	private EditText et_name, et_phone, et_code;

	/**
	 * This stays 0.0 until the price request answers through setPartnerPrice. That value is what
	 * getPayType receives.
	 */
	private double partnerPrice;// 开通合伙人费用

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setBackImage(
				R.drawable.back_black).setTitle("在线支付").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_partner);
	}

	@Override
	public void initView() {
		super.initView();
		tv_order_title = (TextView) findViewById(R.id.tv_order_title);
		tv_order_title.setText(MyApplication.HE_HUO_REN_TEXT + "开通需支付");
		tv_order_price = (TextView) findViewById(R.id.tv_order_price);
		mPayTypeView = (PayTypeView) findViewById(R.id.mPayTypeView);
		tv_partner_add = (TextView) findViewById(R.id.tv_partner_add);
		tv_partner_add.setText("确认开通" + MyApplication.HE_HUO_REN_TEXT);
		tv_partner_title = (TextView) findViewById(R.id.tv_partner_title);
		tv_partner_title.setText(MyApplication.HE_HUO_REN_TEXT + "权益");
		mWebView = (WebView) findViewById(R.id.mWebView);
		AtyUtils.cancelLongClick(mWebView);
		mPayTypeView.setShowBalance(false);// 不显示账户余额支付
		mPayTypeView.setPayType(2);// 选择默认支付方式
		tv_partner_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignoring fast repeat taps keeps a double tap from starting the payment flow
				// twice.
				if (!FastClickUtil.isFastClick()) {
					addPartner();
				}
			}
		});
		tv_pay_agreement = (TextView) findViewById(R.id.tv_pay_agreement);
		tv_pay_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FastClickUtil.isFastClick()) {
					// Extra "type" 3 is passed to WebViewActivity, which decides what to load from
					// it.
					startActivity(new Intent(mActivity, WebViewActivity.class)
							.putExtra("type", 3));
				}
			}
		});

		ll_user = (LinearLayout) findViewById(R.id.ll_user);

		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
	}

	@Override
	public AddOrderPresenter initPresenter() {
		// The base class types the presenter as AddOrderPresenter. initData and addPartner
		// therefore cast mPresenter to AddPartnerPresenter, and returning another type here would
		// make those casts fail.
		return new AddPartnerPresenter();
	}

	@Override
	public void initData() {
		((AddPartnerPresenter) mPresenter).getPartnerPrice();
		((AddPartnerPresenter) mPresenter).getPartnerAd();
	}

	@Override
	public void setPartnerPrice(double price) {
		this.partnerPrice = price;
		// Builds a currency sign drawn at 0.8 of the normal size, followed by the price as
		// formatted by AtyUtils.get2Point.
		tv_order_price
				.setText(SpannableStringUtils.getBuilder("¥")
						.setProportion(0.8f)
						.append(AtyUtils.get2Point(partnerPrice))
						.create());
	}

	@Override
	public void setPartnerAd(String data) {
		// Using API.IP as the base URL lets relative paths in the server HTML resolve against that
		// host. The style limits images to the WebView width, and the div adds 8px side margins.
		mWebView.loadDataWithBaseURL(API.IP, "<style>"
				+ " img { max-width:100% ; height:auto;} " + "</style>"
				+ "<div style=\"margin:0 8px;\">" + data, "text/html", "UTF-8",
				null);
	}

	/** 新增合伙人 */
	private void addPartner() {
		// Checks run in order and stop at the first failure. Empty fields reuse their own hint as
		// the toast text.
		if (AtyUtils.isTextEmpty(et_name)) {
			AtyUtils.showShort(mActivity, et_name.getHint(), false);
		} else if (AtyUtils.isTextEmpty(et_phone)) {
			AtyUtils.showShort(mActivity, et_phone.getHint(), false);
		} else if (!AtyUtils.isMobile(AtyUtils.getText(et_phone))) {
			AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
		} else if (AtyUtils.isTextEmpty(et_code)) {
			AtyUtils.showShort(mActivity, et_code.getHint(), false);
		} else {
			// The fields are read again inside the callback, so their values at payment time are
			// sent. which is the method chosen in PayTypeView.
			mPayTypeView.getPayType(partnerPrice,
					new PayTypeView.OnPayTypeListener() {
						@Override
						public void onPayType(int which, String payPwd) {
							((AddPartnerPresenter) mPresenter).addPartner(
									which, AtyUtils.getText(et_name),
									AtyUtils.getText(et_phone),
									AtyUtils.getText(et_code));
						}
					});
		}
	}

	@Override
	protected void paySuccess() {
		// This has to run before the event is posted, because SecondFragment re-reads this
		// preference when it handles UserEvent(2).
		SpUtils.putData(mActivity, "user_audit_state", "1");
		BusProvider.getInstance().post(new UserEvent(2));
		startActivity(new Intent(mActivity, MainActivity.class));
	}

	@Override
	protected void payFailed() {
	}

	@Override
	protected void payFinish() {
	}
}
