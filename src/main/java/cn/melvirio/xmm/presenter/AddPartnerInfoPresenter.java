/*
 * Presenter that sends a user's partner details, a bank card number and three image values to the
 * BindHeHuoRenInfo endpoint, then tells the view on success. It builds on UploadFilePresenter,
 * whose attach and detach it calls first. It does nothing unless the attached view implements
 * AddPartnerInfoView.
 */
package cn.melvirio.xmm.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.net.API;
import cn.melvirio.xmm.view.AddPartnerInfoView;

import com.lzy.okgo.request.PostRequest;

import java.util.Map;

public class AddPartnerInfoPresenter extends UploadFilePresenter {

	protected AddPartnerInfoView mAddPartnerInfoView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof AddPartnerInfoView) {
			mAddPartnerInfoView = (AddPartnerInfoView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mAddPartnerInfoView != null) {
			mAddPartnerInfoView = null;
		}
	}

	public void addPartnerInfo(String realname, String phone, String bankcard, String schoolname, String otherinfo, String zhizhaoimg, String idcardimgzheng, String idcardimgfan) {
		// The whole method is skipped while no view is attached. The success callback checks the
		// field again because the reply can come after onDetach.
		if (mAddPartnerInfoView != null) {
			Map<String, String> map = API.getParamsUserid();
			map.put("realname", realname);
			map.put("tel", phone);
			map.put("bankcardnum", bankcard);
			map.put("schoolname", schoolname);
			map.put("otherinfo", otherinfo);
			// The image values are sent as given, unlike in AddCoursePresenter, where the server
			// host is stripped from the image list.
			map.put("zhizhaoimg", zhizhaoimg);
			map.put("idcardimgzheng", idcardimgzheng);
			map.put("idcardimgfan", idcardimgfan);
			PostRequest<String> request = ZmOkGo.request(API.BindHeHuoRenInfo, map);
			request.tag(mAddPartnerInfoView.getRequestTag()).execute(new OkGoSuccessListener(mAddPartnerInfoView, "绑定" + MyApplication.HE_HUO_REN_TEXT + "信息", "正在绑定" + MyApplication.HE_HUO_REN_TEXT + "信息...", 3,
					"绑定" + MyApplication.HE_HUO_REN_TEXT + "信息失败，请稍后再试！") {
				@Override
				public void onSuccessResponse(String result) {
					if (mAddPartnerInfoView != null) {
						mAddPartnerInfoView.addPartnerInfoSuccess();
					}
				}
			});
		}
	}

}
