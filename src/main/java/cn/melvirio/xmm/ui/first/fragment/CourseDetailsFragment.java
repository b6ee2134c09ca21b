/*
 * Shows one course's details as a header above a list of recommended courses. All of it comes from
 * the CourseDetails passed to getInstance; this fragment fetches nothing itself. initArguments
 * reads that object back, and initHeaderView inflates and binds the header views, then fills them
 * through setCourseDetails. initData copies the recommended courses into the shared dataList.
 * Refresh and load-more are switched off, and URL and params stay null. Tapping the school block
 * opens that school's page, and tapping its distance opens map navigation.
 */
package cn.melvirio.xmm.ui.first.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.dialog.MapNavigationDialog;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.wximageselector.ShowBigImageListActivity;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.bean.BannerList;
import cn.melvirio.xmm.bean.CourseDetails;
import cn.melvirio.xmm.bean.CourseInfo;
import cn.melvirio.xmm.bean.CourseList;
import cn.melvirio.xmm.bean.SchoolList;
import cn.melvirio.xmm.ui.first.activity.SchoolDetailsActivity;
import cn.melvirio.xmm.utils.BannerImageLoader;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.widget.MyBanner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseDetailsFragment extends CourseListFragment implements
		View.OnClickListener {

	/**
	 * Course data from the arguments; replaced on every setCourseDetails call and read by initData
	 * and initHeaderView.
	 */
	private CourseDetails dataBean;
	private MyBanner mBanner;
	private TextView tv_course_name;
	private TextView tv_course_content;
	private TextView tv_course_price;
	private TextView tv_course_old_price;
	private TextView tv_course_sales;
	private LinearLayout ll_school;
	private ImageView iv_school_image;
	private TextView tv_school_name;
	private TextView tv_school_address;
	private TextView tv_school_distance;
	private TextView tv_course_msg1;
	private TextView tv_course_msg2;
	private TextView tv_course_msg3;
	private TextView tv_course_msg4;
	private TextView tv_course_msg5;
	private TextView tv_course_msg6;
	private TextView tv_course_msg7;

	/**
	 * Created on the first distance click and reused for later clicks.
	 */
	private MapNavigationDialog dialogMap;

	/**
	 * Header currently attached to the adapter, kept so a later initHeaderView can remove it
	 * before adding a new one.
	 */
	private View headerView;
	/**
	 * Parts of dataBean saved by setCourseDetails; onClick reads schoolInfo for the id,
	 * coordinates and address.
	 */
	private CourseInfo dataInfo;
	private SchoolList schoolInfo;

	/**
	 * Stores the course as a Serializable under the "data" key, which initArguments reads back.
	 */
	public static CourseDetailsFragment getInstance(CourseDetails data) {
		CourseDetailsFragment fragment = new CourseDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initArguments(Bundle arguments) {
		dataBean = (CourseDetails) arguments.getSerializable("data");
	}

	@Override
	public boolean setRefreshMode() {
		return false;
	}

	/**
	 * Null URL and params, because the rows come from dataBean in initData rather than from a
	 * request.
	 */
	@Override
	public String setUrl() {
		return null;
	}

	@Override
	public Map<String, String> setParams() {
		return null;
	}

	/**
	 * Turns off both refresh and load-more, so the list stays the single set of recommended
	 * courses from dataBean.
	 */
	@Override
	protected void initListener() {
		setEnableRefreshLoadMore(false, false);
	}

	/**
	 * Replaces any existing rows with the course's recommended list and hands dataList to the
	 * adapter; with no dataBean the list is left as it was.
	 */
	@Override
	public void initData() {
		if (dataBean != null) {
			dataList.clear();
			dataList.addAll(dataBean.tuijianlist);
			adapter.setNewData(dataList);
		}
	}

	/**
	 * Every view field used by setCourseDetails is assigned only here, so this must run before any
	 * setCourseDetails call; until then those fields are null.
	 */
	@Override
	public void initHeaderView(BaseQuickAdapter<CourseList, BaseViewHolder> adapter) {
		// Removing the previous header first means a second call leaves exactly one header instead
		// of stacking another copy.
		if (headerView != null) {
			adapter.removeHeaderView(headerView);
			headerView = null;
		}
		headerView = View.inflate(mActivity, R.layout.fragment_course_details_header, null);
		mBanner = (MyBanner) headerView.findViewById(R.id.mBanner);
		tv_course_name = (TextView) headerView.findViewById(R.id.tv_course_name);
		tv_course_content = (TextView) headerView.findViewById(R.id.tv_course_content);
		tv_course_price = (TextView) headerView.findViewById(R.id.tv_course_price);
		tv_course_old_price = (TextView) headerView.findViewById(R.id.tv_course_old_price);
		// OR-ing in the strike-through flag keeps the view's existing paint flags, so the original
		// price appears crossed out.
		tv_course_old_price.setPaintFlags(tv_course_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tv_course_sales = (TextView) headerView.findViewById(R.id.tv_course_sales);
		ll_school = (LinearLayout) headerView.findViewById(R.id.ll_school);
		iv_school_image = (ImageView) headerView.findViewById(R.id.iv_school_image);
		tv_school_name = (TextView) headerView.findViewById(R.id.tv_school_name);
		tv_school_address = (TextView) headerView.findViewById(R.id.tv_school_address);
		tv_school_distance = (TextView) headerView.findViewById(R.id.tv_school_distance);
		tv_course_msg1 = (TextView) headerView.findViewById(R.id.tv_course_msg1);
		tv_course_msg2 = (TextView) headerView.findViewById(R.id.tv_course_msg2);
		tv_course_msg3 = (TextView) headerView.findViewById(R.id.tv_course_msg3);
		tv_course_msg4 = (TextView) headerView.findViewById(R.id.tv_course_msg4);
		tv_course_msg5 = (TextView) headerView.findViewById(R.id.tv_course_msg5);
		tv_course_msg6 = (TextView) headerView.findViewById(R.id.tv_course_msg6);
		tv_course_msg7 = (TextView) headerView.findViewById(R.id.tv_course_msg7);
		// Both school views route to onClick, which tells them apart by view id.
		ll_school.setOnClickListener(this);
		tv_school_distance.setOnClickListener(this);
		setCourseDetails(dataBean);
		adapter.addHeaderView(headerView);
	}

	/**
	 * Fills the header from data. If data is null, dataBean becomes null and the views keep their
	 * current text. Only header views change here; the recommended rows are set by initData.
	 */
	public void setCourseDetails(CourseDetails data) {
		dataBean = data;
		if (dataBean != null) {
			final List<BannerList> banners = dataBean.getBannerList();
			// The banner is configured and started only when there is at least one image; an empty
			// list leaves it as inflated.
			if (banners.size() > 0) {
				mBanner.setImages(banners).setImageLoader(new BannerImageLoader(R.layout.item_banner_first)).setOnBannerListener(new OnBannerListener() {
							@Override
							public void OnBannerClick(int position) {
								// Rebuilt on each click from the same banners list, so the image
								// viewer receives every banner image and opens at the position the
								// banner reports.
								ArrayList<String> images = new ArrayList<String>();
								for (int i = 0; i < banners.size(); i++) {
									images.add(banners.get(i).banner_image + "");
								}
								startActivity(new Intent(mActivity, ShowBigImageListActivity.class)
										.putExtra("page", position).putStringArrayListExtra("images", images));
							}
						}).start();
			}
			// Course fields are set only when course info is present; otherwise they keep their
			// previous text.
			dataInfo = dataBean.kechenginfo;
			if (dataInfo != null) {
				tv_course_name.setText(dataInfo.name);
				tv_course_content.setText(dataInfo.kecheng_about);
				tv_course_price.setText("¥ " + AtyUtils.get2Point(dataInfo.pingtai_price));
				tv_course_old_price.setText("¥ " + AtyUtils.get2Point(dataInfo.yuanjia_price));
				tv_course_sales.setText(dataInfo.buycount + "人付款");
				tv_course_msg1.setText(dataInfo.name);
				// The summary rows repeat the name and both prices, and the date row joins the
				// formatted begin and end dates with a hyphen.
				tv_course_msg2.setText("平台价：" + AtyUtils.get2Point(dataInfo.pingtai_price) + "  原价：" + AtyUtils.get2Point(dataInfo.yuanjia_price));
				tv_course_msg3.setText("总共" + dataInfo.jieshu + "节课");
				tv_course_msg4.setText(dataInfo.shangke_time);
				tv_course_msg5.setText(dataInfo.shangke_shichang + "分钟");
				tv_course_msg6.setText(dataInfo.shiheduixiang);
				tv_course_msg7.setText(AtyUtils.getFormatData(dataInfo.kecheng_begindate, "yyyy/MM/dd") + "-" + AtyUtils.getFormatData(dataInfo.kecheng_enddate, "yyyy/MM/dd"));
			}
			// When school info is absent the school views are left alone, and onClick then ignores
			// both school clicks because schoolInfo is null.
			schoolInfo = dataBean.schoolinfo;
			if (schoolInfo != null) {
				AfApplication.imageLoader.loadImage(schoolInfo.img + "", iv_school_image);
				tv_school_name.setText(schoolInfo.name);
				tv_school_address.setText(schoolInfo.address);
				// The distance text is the formatted juli value directly followed by the unit in
				// julidanwei.
				tv_school_distance.setText(AtyUtils.get2Point(schoolInfo.juli) + schoolInfo.julidanwei);
			}
		}
	}

	/**
	 * Ignores clicks that FastClickUtil flags as too quick, and any click while school info is
	 * unknown.
	 */
	@Override
	public void onClick(View v) {
		if (FastClickUtil.isFastClick() || schoolInfo == null) {
			return;// 防止快速点击
		}
		switch (v.getId()) {
		case R.id.ll_school:
			// Opens the school page keyed by the school's id.
			startActivity(new Intent(mActivity, SchoolDetailsActivity.class).putExtra("id", schoolInfo.id));
			break;
		case R.id.tv_school_distance:
			if (dialogMap == null) {
				dialogMap = new MapNavigationDialog(mActivity);
			}
			// Navigation is offered only when both coordinates are non-empty. They are parsed as
			// doubles, and the start point is the app-wide location held in MyApplication.
			if (!TextUtils.isEmpty(schoolInfo.lat) && !TextUtils.isEmpty(schoolInfo.lon)) {
				dialogMap.showMapNavigationDialog(MyApplication.latitude,
						MyApplication.longitude, MyApplication.address,
						Double.parseDouble(schoolInfo.lat), Double.parseDouble(schoolInfo.lon), schoolInfo.address);
			}
			break;
		default:
			break;
		}
	}
}
