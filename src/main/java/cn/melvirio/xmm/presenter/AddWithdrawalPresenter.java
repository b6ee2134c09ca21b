/*
 * Presenter for a withdrawal screen: it loads the available balance, loads an amount from the
 * GetTiXianMinAmount endpoint, and submits the withdrawal. Loading the balance picks a user or
 * school account path by schoolId, and submission picks one by type. Every method needs an
 * attached AddWithdrawalView, and every callback checks it again so that replies after onDetach
 * are dropped.
 */
package cn.melvirio.xmm.presenter;

import android.text.TextUtils;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.SchoolBalanceInfo;
import cn.melvirio.xmm.bean.UserInfoDetails;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.AddWithdrawalView;

import com.lzy.okgo.request.PostRequest;

import java.util.List;
import java.util.Map;

public class AddWithdrawalPresenter extends BasePresenter {

	protected AddWithdrawalView mAddWithdrawalView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof AddWithdrawalView) {
			mAddWithdrawalView = (AddWithdrawalView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mAddWithdrawalView != null) {
			mAddWithdrawalView = null;
		}
	}

	public void getUserBalance(String schoolId) {
		if (mAddWithdrawalView != null) {
			// no school id: balance of the user account, otherwise of the school account
			if (TextUtils.isEmpty(schoolId)) {
				Map<String, String> map = API.getParamsUserid();
				PostRequest<String> request = ZmOkGo.request(API.GetUserInfoDetail, map);
				request.tag(mAddWithdrawalView.getRequestTag()).execute(new OkGoDatasListener<UserInfoDetails>(mAddWithdrawalView, "用户资料", UserInfoDetails.class) {
					@Override
					public void onDatasResponse(List<UserInfoDetails> datas) {
						if (datas != null && datas.size() > 0) {
							UserInfoDetails data = datas.get(0);
							// A record without userinfo reports nothing. Otherwise the course
							// count is copied into userinfo before its balance is sent to the
							// view.
							if (data.userinfo != null) {
								data.userinfo.kechengcount = data.kechengcount;
								if (mAddWithdrawalView != null) {
									mAddWithdrawalView.setUserBalance(data.userinfo.balance);
								}
							}
						}
					}
				});
			} else {
				Map<String, String> map = API.getParams(schoolId);
				map.put("schoolid", schoolId);
				PostRequest<String> request = ZmOkGo.request(API.GetSchoolBalanceInfo, map);
				request.tag(mAddWithdrawalView.getRequestTag()).execute(new OkGoDatasListener<SchoolBalanceInfo>(mAddWithdrawalView, "学校账户信息", SchoolBalanceInfo.class) {
					@Override
					public void onDatasResponse(List<SchoolBalanceInfo> datas) {
						if (datas != null && datas.size() > 0) {
							if (mAddWithdrawalView != null) {
								// The school path reports balance1 of the first record through the
								// same setUserBalance callback.
								mAddWithdrawalView.setUserBalance(datas.get(0).balance1);
							}
						}
					}
				});
			}
		}
	}

	public void getWithdrawalMoney() {
		if (mAddWithdrawalView != null) {
			// No id applies here, so the endpoint name seeds the parameter map, and the first
			// Double of the reply goes to setWithdrawalMoney.
			Map<String, String> map = API.getParams("GetTiXianMinAmount");
			PostRequest<String> request = ZmOkGo.request(API.GetTiXianMinAmount, map);
			request.tag(mAddWithdrawalView.getRequestTag()).execute(new OkGoDatasListener<Double>(mAddWithdrawalView,"最低提现金额", Double.class) {
				@Override
				public void onDatasResponse(List<Double> datas) {
					if (datas != null && datas.size() > 0) {
						if (mAddWithdrawalView != null) {
							mAddWithdrawalView.setWithdrawalMoney(datas.get(0));
						}
					}
				}
			});
		}
	}

	public void addWithdrawal(int type, double money, String bankNo, String schoolId, String name, String phone) {
		if (mAddWithdrawalView != null) {
			// Type 1 selects the school withdrawal endpoint, and every other value selects the
			// user endpoint.
			String url = type == 1 ? API.SchoolShenQingTiXian : API.UserShenQingTiXian;
			Map<String, String> map = API.getParamsUserid();
			// The double amount is sent as the string that AtyUtils.get2Point returns.
			map.put("amount", AtyUtils.get2Point(money));
			// Only the school request carries the school id, bank number, name and phone. For
			// other types these arguments are ignored, and only the amount is added to the user-id
			// base map.
			if (type == 1) {
				map.put("schoolid", schoolId);
				map.put("banknum", bankNo);
				map.put("familyname", name);
				map.put("phone", phone);
			}
			PostRequest<String> request = ZmOkGo.request(url, map);
			request.tag(mAddWithdrawalView.getRequestTag()).execute(new OkGoSuccessListener(mAddWithdrawalView, "立即提现", "正在提现...", 3, "提现失败，请稍后再试！") {
				@Override
				public void onSuccessResponse(String result) {
					if (mAddWithdrawalView != null) {
						mAddWithdrawalView.addWithdrawalSuccess();
					}
				}
			});
		}
	}

}
