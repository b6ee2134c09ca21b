/*
 * Shows the user's collected courses and collected schools as two tabs in a pager. initView finds
 * the TabLayout and ViewPager, and initData then fills them, so initView has to run first. The
 * title list and fragment list are passed together to ZmPagerAdapter, so the two lists must keep
 * the same length and order.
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
import cn.melvirio.xmm.ui.fourth.fragment.CollectCourseListFragment;
import cn.melvirio.xmm.ui.fourth.fragment.CollectSchoolListFragment;
import cn.melvirio.xmm.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class UserCollectListActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titleList;
    private List<Fragment> fragmentList;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_black).setTitle("我的收藏").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_collect_list);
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
        titleList.add("收藏课程");
        titleList.add("收藏学校");
        fragmentList = new ArrayList<>();
        fragmentList.add(new CollectCourseListFragment());
        fragmentList.add(new CollectSchoolListFragment());
        // The offscreen limit equals the tab count (2), so both lists stay loaded while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(titleList.size());
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, fragmentList, titleList));
        // Linking the tabs happens after the adapter is set, so the tabs are built from the
        // adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }
}
