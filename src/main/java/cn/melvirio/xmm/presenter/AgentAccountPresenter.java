/*
 * Presenter that loads an agent account summary and hands the first record to AgentAccountView. It
 * extends UserWalletPresenter and calls the parent's attach and detach first, so the parent gets
 * the same view as well.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.bean.AgentAccountData;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.AgentAccountView;

import com.lzy.okgo.request.PostRequest;

import java.util.List;
import java.util.Map;

public class AgentAccountPresenter extends UserWalletPresenter {

	protected AgentAccountView mAgentAccountView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof AgentAccountView) {
			mAgentAccountView = (AgentAccountView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mAgentAccountView != null) {
			mAgentAccountView = null;
		}
	}

	public void getAgentAccountData(int type) {
		if (mAgentAccountView != null) {
			Map<String, String> map = API.getParamsUserid();
			// type 0: provincial agent, otherwise city agent
			PostRequest<String> request = ZmOkGo.request(type == 0 ? API.user_shengdai_index : API.user_shidai_index, map);
			request.tag(mAgentAccountView.getRequestTag()).execute(new OkGoDatasListener<AgentAccountData>(mAgentAccountView, "省市代账户中心", AgentAccountData.class) {
				@Override
				public void onDatasResponse(List<AgentAccountData> datas) {
					// An empty or null list leaves the view as it is, and the null check drops a
					// reply that arrives after onDetach.
					if (datas != null && datas.size() > 0) {
						if (mAgentAccountView != null) {
							mAgentAccountView.setAgentAccountData(datas.get(0));
						}
					}
				}
			});
		}
	}

}
