/*
 * Shows school categories as swipeable tabs, each page a NearbySchoolListFragment, with a search
 * box above them. initData asks the presenter for categories with argument 2. setSchoolCategory
 * builds the titles and pages, wires the adapter and tab layout, and preselects the tab whose
 * category id equals the id extra. A search from the button or the keyboard search action posts a
 * SearchKeyEvent of type 1 with the typed text on the bus for its subscribers.
 */
package cn.melvirio.xmm.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.bean.SchoolCategory;
import cn.melvirio.xmm.event.SearchKeyEvent;
import cn.melvirio.xmm.presenter.SchoolCategoryPresenter;
import cn.melvirio.xmm.ui.first.fragment.NearbySchoolListFragment;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.view.SchoolCategoryView;
import cn.melvirio.xmm.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;

public class NearbySchoolListActivity extends BaseActivity<SchoolCategoryPresenter>
        implements SchoolCategoryView, TextView.OnEditorActionListener, View.OnClickListener {

    private EditText et_search;
    private TextView tv_search;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private String id;
    private int index;
    private List<String> titleList;
    private List<Fragment> fragmentList;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            // A missing id defaults to "0". If no category carries that id, index stays 0 and the
            // first tab is shown.
            id = "0";
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity)
                .setBackImage(R.drawable.back_black)
                .setTitle("附近校区")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_nearby_school_list);
    }

    @Override
    public void initView() {
        super.initView();
        et_search = (EditText) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        et_search.setOnEditorActionListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    public SchoolCategoryPresenter initPresenter() {
        return new SchoolCategoryPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        mPresenter.getSchoolCategory(2);
    }

    @Override
    public void setSchoolCategory(List<SchoolCategory> datas) {
        // A null list is treated as empty, which leaves the pager with no tabs.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        titleList = new ArrayList<>();
        fragmentList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            SchoolCategory data = datas.get(i);
            // Every matching position overwrites index, so if several categories share the id, the
            // last one wins.
            if (TextUtils.equals(id, data.id)) {
                index = i;
            }
            titleList.add(data.name);
            // Each page is built with mode 1 and its category id.
            fragmentList.add(NearbySchoolListFragment.getInstance(1, data.id));
        }
        // The off-screen limit equals the page count, so once pages are created they are kept
        // rather than destroyed when the user switches tabs.
        viewPager.setOffscreenPageLimit(titleList.size());
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, fragmentList, titleList));
        tabLayout.setupWithViewPager(viewPager);
        // Index 0 is already showing after setup, so only a later tab needs switching. For
        // example, a match at the third category gives index 2, and page 2 is selected after a 100
        // ms delay.
        if (index > 0) {
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(index);
                }
            }, 100);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action from the search box is consumed by returning true. Other actions
        // return false so default handling still applies.
        if (v.getId() == R.id.et_search) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onClick(tv_search);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_search:
                // The text is posted as typed, even when empty.
                String key = AtyUtils.getText(et_search);
                BusProvider.getInstance().post(new SearchKeyEvent(1, key));
                // The keyboard is hidden after the search is posted, so the results are not
                // covered.
                hideSoftKeyboard();
                break;
        }
    }

    @Override
    public void onSuccessResponse(String result) {

    }

    @Override
    public void onFailedResponse(String error) {

    }

}
