/*
 * Extends the school category pull-to-refresh view with setters for ads, ad images, courses,
 * sign-in data and records, and FirstView inherits all of them.
 */
package cn.melvirio.xmm.view;

import cn.melvirio.xmm.bean.CourseList;
import cn.melvirio.xmm.bean.PartnerAd;
import cn.melvirio.xmm.bean.PartnerAdImage;
import cn.melvirio.xmm.bean.SchoolList;
import cn.melvirio.xmm.bean.SignInAdImage;
import cn.melvirio.xmm.bean.SignInData;
import cn.melvirio.xmm.bean.SignInShareData;

import java.util.List;

public interface SignInView extends SchoolCategoryView {

	/**
	 * This is the list form of setPartnerAd, while SecondView and AddPartnerView take a single
	 * String.
	 */
	public void setPartnerAd(List<PartnerAd> data);

	public void setSignInAd(List<String> data);

	public void setSignInAdImage(List<SignInAdImage> data);

	public void setSignInData(SignInData info);

	/**
	 * Record strings arrive together with their page_num.
	 */
	public void setSignInRecord(int page_num, List<String> data);

	public void setCourseList(List<CourseList> data);

	public void setPartnerAdImage(PartnerAdImage info);

	/**
	 * A successful sign-in delivers both the school and its share data.
	 */
	public void signInSuccess(SchoolList info, SignInShareData share);
}
