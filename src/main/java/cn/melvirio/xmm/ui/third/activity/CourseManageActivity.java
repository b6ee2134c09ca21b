/*
 * Shows a school's courses in two swipeable tabs, on sale and taken down, each a
 * CourseManageFragment for the same school id. A button opens AddCourseActivity for that school.
 * The school id comes from the intent, and the screen finishes without one.
 */
package cn.melvirio.xmm.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.ui.third.fragment.CourseManageFragment;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程管理
 */
public class CourseManageActivity extends BaseActivity {

    /**
     * Passed unchanged to both tab fragments and to AddCourseActivity.
     */
    private String schoolId;

    @Override
    public void initIntent(Intent intent) {
        schoolId = intent.getStringExtra("schoolId");
        if (TextUtils.isEmpty(schoolId)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_black).setTitle("课程管理").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_course_manage);
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tv_add_course;

    @Override
    public void initView() {
        super.initView();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tv_add_course = (TextView) findViewById(R.id.tv_add_course);
        tv_add_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastClickUtil reports as fast are ignored, so a quick double press
                // does not open a second add screen.
                if (!FastClickUtil.isFastClick()) {
                    startActivity(new Intent(mActivity, AddCourseActivity.class).putExtra("schoolId", schoolId));
                }
            }
        });
    }

    private List<String> titleList;
    private List<Fragment> fragmentList;

    @Override
    public void initData() {
        titleList = new ArrayList<>();
        titleList.add("销售中");
        titleList.add("已下架");

        fragmentList = new ArrayList<>();
        // The first getInstance argument tells the tabs apart (1 and 2). It must stay in the same
        // order as titleList, because the adapter pairs fragments and titles by position.
        fragmentList.add(CourseManageFragment.getInstance(1, schoolId));
        fragmentList.add(CourseManageFragment.getInstance(2, schoolId));
        // The limit equals the page count, so with two pages neither one is destroyed while
        // swiping between them.
        viewPager.setOffscreenPageLimit(titleList.size());
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, fragmentList, titleList));
        tabLayout.setupWithViewPager(viewPager);
    }
}
