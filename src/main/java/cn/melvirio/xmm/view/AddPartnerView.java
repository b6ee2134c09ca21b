/*
 * Extends the order contract with setters for the partner ad text and the price.
 */
package cn.melvirio.xmm.view;

public interface AddPartnerView extends AddOrderView {

	public void setPartnerAd(String partner_ad);

	public void setPartnerPrice(double partner_price);
}
