/*
 * Lists a school's orders in three tabs, each an OrderListFragment built from its tab index and
 * the school id from the intent, with a search box above them. A search from either the keyboard's
 * search action or the search button ends in onClick. onClick posts a SearchKeyEvent carrying the
 * typed text on the shared event bus and hides the keyboard.
 */
package cn.melvirio.xmm.ui.third.activity;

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
import cn.melvirio.xmm.event.SearchKeyEvent;
import cn.melvirio.xmm.ui.third.fragment.OrderListFragment;
import cn.melvirio.xmm.utils.FastClickUtil;
import cn.melvirio.xmm.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;

/**
 * 订单管理
 */
public class OrderManageActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener {

    /**
     * Required; if it is empty, the screen finishes.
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
        return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_black).setTitle("订单管理").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_order_manage);
    }

    private EditText et_search;
    private TextView tv_search;
    private TabLayout tabLayout;
    private ViewPager viewPager;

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

    private List<String> titleList;
    private List<Fragment> fragmentList;

    @Override
    public void initData() {
        titleList = new ArrayList<>();
        titleList.add("已购课程");
        titleList.add("使用中");
        titleList.add("已结业");

        fragmentList = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            // Tab index i runs 0, 1, 2 in the same order as titleList, because the adapter pairs
            // fragments and titles by position.
            fragmentList.add(OrderListFragment.getInstance(i, schoolId));
        }
        // A limit of three keeps all three pages alive while swiping.
        viewPager.setOffscreenPageLimit(titleList.size());
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, fragmentList, titleList));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;
        // Only the search IME action on et_search is handled. Other actions return false, so the
        // default handling still runs.
        if (v.getId() == R.id.et_search && actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Routed through onClick, so a keyboard search goes through the same fast-click check
            // and event posting as the button.
            onClick(tv_search);
            ret = true;
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.tv_search:
                    String key = AtyUtils.getText(et_search);
                    // The key is posted even when it is empty. The first argument is the fixed
                    // value 2 for this screen.
                    BusProvider.getInstance().post(new SearchKeyEvent(2, key));
                    hideSoftKeyboard();
                    break;
            }
        }
    }
}
