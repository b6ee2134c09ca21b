/*
 * Shows a screen whose only action is a confirm button; a tap, after a fast-click check, opens
 * PartnerAdActivity.
 */
package cn.melvirio.xmm.ui.second.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseFragment;
import cn.melvirio.xmm.ui.second.activity.PartnerAdActivity;
import cn.melvirio.xmm.utils.FastClickUtil;

public class SecondFragment2 extends BaseFragment {

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_second2, container, false);
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeated taps, so PartnerAdActivity is not opened twice.
                if (FastClickUtil.isFastClick()) return;
                startActivity(new Intent(mActivity, PartnerAdActivity.class));
            }
        });
    }

    @Override
    public void initData() {

    }

}
