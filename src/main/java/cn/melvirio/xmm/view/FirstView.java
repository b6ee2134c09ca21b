/*
 * Extends the sign-in contract, which is itself a pull-to-refresh category view, adding banner,
 * sign-in day and school lists.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.xmm.bean.BannerList;
import cn.melvirio.xmm.bean.SchoolList;
import cn.melvirio.xmm.bean.SignInDay;

import java.util.List;

public interface FirstView extends SignInView {

	public void setBannerList(List<BannerList> data);

	public void setSignInDay(List<SignInDay> data);

	public void setSignInSchool(List<SchoolList> data);
}
