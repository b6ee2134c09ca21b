/*
 * Loads the user's account data for the view, on top of everything the wallet presenter and its
 * parents provide. onAttach runs the parent chain first, then keeps the view if it implements
 * UserAccountView.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.UserAccountData;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.UserAccountView;

import java.util.List;
import java.util.Map;

public class UserAccountPresenter extends UserWalletPresenter {

	protected UserAccountView mUserAccountView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof UserAccountView) {
			mUserAccountView = (UserAccountView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mUserAccountView != null) {
			mUserAccountView = null;
		}
	}

	/**
	 * The server answers with a list, but only its first element is passed to the view; a null or
	 * empty list leaves the view untouched.
	 */
	public void getUserAccountData() {
		if (mUserAccountView != null) {
			String url = API.user_daka_index;
			Map<String, String> params = API.getParamsUserid();
			ZmOkGo.request(url, params).tag(mUserAccountView.getRequestTag()).execute(new OkGoDatasListener<UserAccountData>(mUserAccountView, "我的账户", UserAccountData.class) {

				@Override
				public void onDatasResponse(List<UserAccountData> datas) {
					if (datas != null && datas.size() > 0 && mUserAccountView != null) {
						mUserAccountView.setUserAccountData(datas.get(0));
					}
				}
			});
		}
	}
}
