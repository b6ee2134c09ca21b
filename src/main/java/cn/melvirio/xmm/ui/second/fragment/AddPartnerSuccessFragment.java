/*
 * Shows the progress of a partner application: the audit state comes from the "gradestate"
 * argument, or else from the locally stored "user_audit_state". It picks a message for states "2",
 * "4" and "5", and shows a contact phone number read from stored data.
 */
package cn.melvirio.xmm.ui.second.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.base.BaseFragment;

public class AddPartnerSuccessFragment extends BaseFragment {


    public static AddPartnerSuccessFragment getInstance(String gradestate) {
        AddPartnerSuccessFragment fragment = new AddPartnerSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gradestate", gradestate);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String auditState;
    private TextView tv_partner_add_result, tv_partner_add_phone;

    @Override
    public void initArguments(Bundle arguments) {
        // Bundle.getString returns the default when the key is absent or holds null. So
        // getInstance(null) falls back to the stored state, and then to "0" if nothing is stored.
        auditState = arguments.getString("gradestate", (String) SpUtils.getData(mActivity, "user_audit_state", "0"));
    }

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_partner_success, container, false);
    }

    @Override
    public void initView(View view) {
        tv_partner_add_result = (TextView) view.findViewById(R.id.tv_partner_add_result);
        tv_partner_add_phone = (TextView) view.findViewById(R.id.tv_partner_add_phone);
        tv_partner_add_phone.setText("详情请致电：" + (String) SpUtils.getData(mActivity, "business_phone", ""));
    }

    @Override
    public void initData() {
        // An empty string passed through getInstance still arrives here, so the stored state is
        // re-read.
        if (TextUtils.isEmpty(auditState)) {
            auditState = (String) SpUtils.getData(mActivity, "user_audit_state", "0");
        }
        // Only "2", "4" and "5" set a message; any other state, including the default "0", leaves
        // the layout's own text.
        if (TextUtils.equals(auditState, "2")) {
            tv_partner_add_result.setText("您申请的成为" + MyApplication.HE_HUO_REN_TEXT + "资料已审核中！");
        } else if (TextUtils.equals(auditState, "4")) {
            tv_partner_add_result.setText("您" + MyApplication.HE_HUO_REN_TEXT + "资料再次评审审核中！");
        } else if (TextUtils.equals(auditState, "5")) {
            tv_partner_add_result.setText("您上传的学校资料正在审核中！");
        }
    }

    @Override
    public void notifyData() {
        // Refreshing re-runs initData; the stored state is re-read only when auditState is empty.
        initData();
    }

}
