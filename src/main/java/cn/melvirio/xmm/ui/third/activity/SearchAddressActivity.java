/*
 * Lets the user search for places in the current city with Baidu's PoiSearch and hands the chosen
 * place back to the calling screen. The keyboard's search action stores the query in key and calls
 * refresh, which resets paging and calls initData; initData creates the PoiSearch on first use and
 * requests page mPageNum. Results arrive in onGetPoiResult, which fills poiList, the list the
 * adapter shows. Scrolling to the end calls loadMore, which asks for the next page only after a
 * page has returned results. Tapping a row returns RESULT_OK with name, address, lat and lng and
 * closes the screen.
 */
package cn.melvirio.xmm.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.EditTextDeleteWatcher;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xmm.R;
import cn.melvirio.xmm.adapter.SearchAddressAdapter;
import cn.melvirio.xmm.app.MyApplication;
import cn.melvirio.xmm.base.BaseActivity;
import cn.melvirio.xmm.utils.BMapUtils;
import cn.melvirio.xmm.utils.FastClickUtil;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索地址
 */
public class SearchAddressActivity extends BaseActivity implements TextView.OnEditorActionListener,
        View.OnClickListener, OnGetPoiSearchResultListener {

    private RelativeLayout rl_top_bar;
    private TextView tv_cancel;
    private EditText et_search;
    private ImageView iv_clear_text;
    private RecyclerView rv_address;

    private SearchAddressAdapter adapter;
    /**
     * This is the same list instance given to the adapter, so changing it and then calling
     * setNewData(poiList) keeps the rows and the data in step.
     */
    private List<PoiInfo> poiList;

    private PoiSearch mPoiSearch;
    /**
     * Last submitted query; initData, refresh and loadMore do nothing while it is empty.
     */
    private String key;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_search_address);
    }

    @Override
    public void initView() {
        super.initView();
        rl_top_bar = (RelativeLayout) findViewById(R.id.rl_top_bar);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_clear_text = (ImageView) findViewById(R.id.iv_clear_text);
        rv_address = (RecyclerView) findViewById(R.id.rv_address);
        rv_address.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_address.addItemDecoration(new ListItemDecoration(mActivity));
        poiList = new ArrayList<PoiInfo>();
        adapter = new SearchAddressAdapter(0, poiList);
        rv_address.setAdapter(adapter);

        AtyUtils.setPaddingTop(mActivity, rl_top_bar);
        et_search.setOnEditorActionListener(this);
        et_search.addTextChangedListener(new EditTextDeleteWatcher(et_search, iv_clear_text));
        tv_cancel.setOnClickListener(this);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!FastClickUtil.isFastClick()) {
                    // Reading getLocation without a null check relies on onGetPoiResult adding
                    // only POIs that have a location, a name and an address.
                    PoiInfo poi = poiList.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("name", poi.name);
                    intent.putExtra("address", poi.address);
                    intent.putExtra("lat", poi.getLocation().latitude);
                    intent.putExtra("lng", poi.getLocation().longitude);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, rv_address);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.et_search:
                // Only the IME search action starts a search and is consumed with true; any other
                // action returns false so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    key = AtyUtils.getText(et_search);
                    refresh();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    back(v);
                    break;
            }
        }
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(key)) {
            // The PoiSearch is built once and reused for later pages; onDestroy releases it.
            if (mPoiSearch == null) {
                mPoiSearch = PoiSearch.newInstance();
                mPoiSearch.setOnGetPoiSearchResultListener(this);
            }
            // mPageNum is zero-based, so the first request asks for page 0.
            BMapUtils.searchInCity(mPoiSearch, MyApplication.city, key, mPageNum);
        }
    }

    @Override
    protected void onDestroy() {
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
            mPoiSearch = null;
        }
        super.onDestroy();
    }

    /**
     * mPageNum is the page initData asks for. isMore becomes true when a page brings POIs and is
     * cleared as the next page is requested, so only one load-more request is in flight.
     */
    private int mPageNum;
    private boolean isMore;

    private void refresh() {
        if (!TextUtils.isEmpty(key)) {
            hideSoftKeyboard();
            // For example, after pages 0 and 1 were shown, a new query starts over at page 0 with
            // an empty list.
            mPageNum = 0;
            poiList.clear();
            // Pushing the emptied list clears the shown rows before the new results arrive.
            adapter.setNewData(poiList);
            initData();
        }
    }

    private void loadMore() {
        if (!TextUtils.isEmpty(key)) {
            if (isMore) {
                // It is cleared before the request, so a second load-more callback before the
                // response ends loading instead of asking again.
                isMore = false;
                mPageNum++;
                initData();
            } else {
                adapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result or any search error ends paging.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> datas = result.getAllPoi();
            if (datas != null && datas.size() > 0) {
                isMore = true;
                // Page 0 replaces the list; later pages append to it.
                if (mPageNum == 0) {
                    poiList.clear();
                }
                for (int i = 0; i < datas.size(); i++) {
                    PoiInfo poi = datas.get(i);
                    // Entries without a location, name or address are dropped, but isMore is still
                    // true even if every entry on the page is dropped.
                    if (poi.getLocation() != null && !TextUtils.isEmpty(poi.name) && !TextUtils.isEmpty(poi.address)) {
                        poiList.add(poi);
                    }
                }
                // The finished load-more state is reported before the list is refreshed.
                adapter.loadMoreComplete();
                adapter.setNewData(poiList);
            } else {
                adapter.loadMoreEnd();
            }
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult result) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {

    }
}
