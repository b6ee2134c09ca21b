/*
 * Receives partner ads as a list, unlike the String form in AddPartnerView.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.PartnerAd;

import java.util.List;

public interface PartnerAdView extends IBaseView {

	public void setPartnerAd(List<PartnerAd> data);
}
