/*
 * Shows the user's courses in three tabs (purchased, in use, expired), all built from the same
 * UserCourseListFragment class. Each fragment is created with its tab's index, so the order of the
 * titles decides what each page receives. initView must find the pager and tabs before initData
 * populates them.
 */
package cn.melvirio.xmm.ui.fourth.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.ui.third.fragment.UserCourseListFragment;
import cn.melvirio.xmm.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class UserCourseListActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titleList;
    private List<Fragment> fragmentList;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_black).setTitle("我的课程").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_course_list);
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
        titleList.add("已购课程");
        titleList.add("使用中");
        titleList.add("已过期");
        fragmentList = new ArrayList<>();
        // Creates one fragment per title with its position as the argument, for indexes 0, 1 and
        // 2. Adding a title adds a matching fragment with the next index.
        for (int i = 0; i < titleList.size(); i++) {
            fragmentList.add(UserCourseListFragment.getInstance(i));
        }
        // The offscreen limit of 3 keeps all three course lists alive when the user switches tabs.
        viewPager.setOffscreenPageLimit(titleList.size());
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, fragmentList, titleList));
        tabLayout.setupWithViewPager(viewPager);
    }
}
