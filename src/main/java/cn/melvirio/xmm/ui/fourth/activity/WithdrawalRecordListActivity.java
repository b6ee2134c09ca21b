/*
 * Shows a withdrawal record list in R.id.fl_fragment, with the user's own records when no schoolId
 * extra is given and that school's records when one is.
 */
package cn.melvirio.xmm.ui.fourth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.ui.fourth.fragment.UserWithdrawalRecordListFragment;
import cn.melvirio.xmm.ui.third.fragment.WithdrawalRecordListFragment;

public class WithdrawalRecordListActivity extends BaseActivity {

    private String schoolId;

    @Override
    public void initIntent(Intent intent) {
        schoolId = intent.getStringExtra("schoolId");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setBackImage(R.drawable.back_black)
                .setTitle("提现记录")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        // isEmpty covers both a missing extra (null) and an empty string, and either one selects
        // UserWithdrawalRecordListFragment.
        if (TextUtils.isEmpty(schoolId)) {
            mFragmentManager.beginTransaction().replace(R.id.fl_fragment, new UserWithdrawalRecordListFragment()).commit();
        } else {
            mFragmentManager.beginTransaction().replace(R.id.fl_fragment, WithdrawalRecordListFragment.getInstance(schoolId)).commit();
        }
    }
}
