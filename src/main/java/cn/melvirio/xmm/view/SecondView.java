/*
 * Pull-to-refresh contract that receives the partner ad as a String and a banner list.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.xmm.bean.BannerList;

import java.util.List;

public interface SecondView extends IPullToRefreshView {

	public void setPartnerAd(String data);

	public void setBannerList(List<BannerList> data);
}
