/*
 * Shows one of two partner lists, picked by type, under a header that gives a count and a money
 * amount. Each response parses to UserPartner records. From the first record, filterResponse
 * updates the header with count and totalhongli and returns datalist as the items for the list.
 * initTopView inflates the header and binds tv_count and tv_money, and setCountAmount writes to
 * them, so the header must exist before a response is parsed.
 */
package cn.melvirio.xmm.ui.fourth.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.adapter.UserPartnerListAdapter;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.base.BaseRecyclerFragment;
import cn.melvirio.xmm.bean.UserPartner;
import cn.melvirio.xmm.bean.UserPartnerList;
import cn.melvirio.xmm.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class UserPartnerListFragment extends BaseRecyclerFragment<UserPartnerList> {

	private int type;
	private View topView;
	private TextView tv_count;
	private TextView tv_money;

	public static UserPartnerListFragment getInstance(int type) {
		UserPartnerListFragment fragment = new UserPartnerListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initArguments(Bundle arguments) {
		type = arguments.getInt("type", 0);
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<UserPartnerList, BaseViewHolder> initAdapter() {
		return new UserPartnerListAdapter(0, dataList);
	}

	@Override
	public String setUrl() {
		// Type 0 selects the first endpoint and any other value selects the second.
		return type == 0 ? API.GetSuccessUserList
				: API.GetQianZaiUserList;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParamsUserid();
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}

	@Override
	public List<UserPartnerList> filterResponse(String response) {
		if (API.filterJson(response)) {
			// The response wraps the page items inside a UserPartner record instead of listing
			// them directly.
			List<UserPartner> datas = API.parseJson(response, UserPartner.class);
			if (datas != null && datas.size() > 0) {
				UserPartner data = datas.get(0);
				// Every page, later ones included, rewrites the header with the totals from its
				// own response.
				setCountAmount(data.count, data.totalhongli);
				// Only the first UserPartner is read, and any further records in the response are
				// ignored.
				return data.datalist;
			}
		}
		return null;
	}

	@Override
	public void initTopView() {
		// Removing the earlier header first means repeated calls never stack two headers in
		// topLayout.
		if (topView != null) {
			topLayout.removeView(topView);
			topView = null;
		}

		topView = View.inflate(mActivity, R.layout.fragment_user_partner_list_top, null);
		tv_count = (TextView) topView.findViewById(R.id.tv_count);
		tv_money = (TextView) topView.findViewById(R.id.tv_money);
		// The header shows zeros until the first response arrives.
		setCountAmount(0, 0);

		topLayout.addView(topView);
	}

	private void setCountAmount(int count, double hongli) {
		// For example, type 0 with count 3 prints the first label ending in 3, and the amount goes
		// through AtyUtils.get2Point. A type other than 0 or 1 leaves both views untouched.
		switch (type) {
		case 0:
			tv_count.setText("推荐" + MyApplication.HE_HUO_REN_TEXT + "人数：" + count);
			tv_money.setText("获得红包金额：" + AtyUtils.get2Point(hongli) + "元");
			break;
		case 1:
			tv_count.setText("潜在推荐人数：" + count);
			tv_money.setText("预计获得红包金额：" + AtyUtils.get2Point(hongli) + "元");
			break;
		}
	}
}
