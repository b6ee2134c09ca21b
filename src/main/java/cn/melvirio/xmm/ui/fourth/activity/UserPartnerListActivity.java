/*
 * Shows partner management as two tabs, successful users and potential users, each a
 * UserPartnerListFragment built from its tab index. The title joins MyApplication.HE_HUO_REN_TEXT
 * with a fixed suffix.
 */
package cn.melvirio.xmm.ui.fourth.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.ui.fourth.fragment.UserPartnerListFragment;
import cn.melvirio.xmm.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class UserPartnerListActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<String> titleList;
    private List<Fragment> fragmentList;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setBackImage(R.drawable.back_black)
                .setTitle(MyApplication.HE_HUO_REN_TEXT + "管理")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_partner_list);
    }

    @Override
    public void initView() {
        super.initView();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initData() {
        titleList = new ArrayList<>();
        titleList.add("成功用户");
        titleList.add("潜在用户");

        fragmentList = new ArrayList<>();
        // Fragment i gets index i, so 0 goes with the first title and 1 with the second, and
        // adding a title adds a matching fragment.
        for (int i = 0; i < titleList.size(); i++) {
            fragmentList.add(UserPartnerListFragment.getInstance(i));
        }

        // The limit equals the page count, so with two tabs neither page is destroyed when swiped
        // away.
        viewPager.setOffscreenPageLimit(titleList.size());
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, fragmentList, titleList));
        tabLayout.setupWithViewPager(viewPager);
    }
}
