/*
 * A paginated list fragment that keeps one dataList shared with its adapter and a 1-based
 * pageindex. initView finds the views, then calls the subclass hooks in a fixed order: top view,
 * layout manager, decoration, adapter, header, footer, then listener. Refresh resets pageindex to
 * 1 and load-more increments it. Both then call initData, which builds the request from setUrl and
 * setParams for the presenter. Results return through onSuccessResponse, which merges the page, or
 * onFailedResponse, which rolls pageindex back. Either one ends the indicators. The page number
 * reaches the request only if setParams reads pageindex.
 */
package com.scwang.smartrefresh.layout.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.aframework.fragment.AfFragment;
import cn.melvirio.aframework.presenter.PullToRefreshOkGoPresenter;
import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.xmm.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下拉刷新、上拉加载更多的列表 Fragment：顶部 topLayout + SmartRefreshLayout + RecyclerView。
 * 子类提供布局管理器、适配器、请求地址和参数（参数里带 pageindex），并把返回内容解析成一页数据：
 * 第 1 页替换列表，之后的页追加；一页不满 pagesize（参数里的 "pagesize"，默认 10）就没有更多了。
 */
public abstract class PullToRefreshRecyclerViewFragment<T> extends AfFragment<PullToRefreshPresenter>
        implements IPullToRefreshView, OnRefreshLoadMoreListener {

    /**
     * The same list instance is handed to the adapter every time. It is cleared and refilled,
     * never replaced.
     */
    protected List<T> dataList = new ArrayList<>();
    protected BaseQuickAdapter<T, BaseViewHolder> adapter;
    /**
     * 当前页，从 1 开始
     */
    protected int pageindex = 1;
    protected View refreshView;
    protected SmartRefreshLayout refreshLayout;
    protected ViewGroup topLayout;

    /**
     * Re-read from the params on every request and compared with each returned page's size to
     * decide whether more pages exist.
     */
    private int pagesize = 10;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pull_to_refresh_recycler_view, container, false);
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        // isOkGoRequest is read only here, when the presenter is created, so a subclass should
        // return a fixed value.
        return isOkGoRequest() ? new PullToRefreshOkGoPresenter() : new PullToRefreshPresenter();
    }

    /**
     * true 用 OkGo 请求列表
     */
    protected boolean isOkGoRequest() {
        return false;
    }

    @Override
    public void initView(View view) {
        topLayout = (ViewGroup) view.findViewById(R.id.topLayout);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshView = view.findViewById(R.id.refreshView);
        // Order matters: initRefreshView needs refreshView already found, and initListener needs
        // refreshLayout.
        initTopView();
        initRefreshView();
        initListener();
    }

    public void initRefreshView() {
        // The view with id refreshView in the layout must be a RecyclerView, or this cast throws.
        RecyclerView recyclerView = (RecyclerView) refreshView;
        recyclerView.setLayoutManager(initLayoutManager());
        RecyclerView.ItemDecoration decoration = initItemDecoration();
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        adapter = initAdapter();
        // The header and footer hooks get the adapter before it is attached to the RecyclerView.
        initHeaderView(adapter);
        initFooterView(adapter);
        recyclerView.setAdapter(adapter);
    }

    protected void initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Refresh is always on. Load-more follows setRefreshMode, so returning false there gives a
        // single unpaginated list.
        setEnableRefreshLoadMore(true, setRefreshMode());
    }

    public void setEnableRefreshLoadMore(boolean refresh, boolean loadMore) {
        refreshLayout.setEnableRefresh(refresh);
        refreshLayout.setEnableLoadMore(loadMore);
    }

    /**
     * true 下拉刷新 + 上拉加载更多（分页）；false 只有下拉刷新
     */
    public boolean setRefreshMode() {
        return true;
    }

    public RecyclerView.ItemDecoration initItemDecoration() {
        return null;
    }

    /**
     * 往 topLayout 里加列表上方固定的 View
     */
    public void initTopView() {
    }

    public void initHeaderView(BaseQuickAdapter<T, BaseViewHolder> adapter) {
    }

    public void initFooterView(BaseQuickAdapter<T, BaseViewHolder> adapter) {
    }

    public abstract RecyclerView.LayoutManager initLayoutManager();

    public abstract BaseQuickAdapter<T, BaseViewHolder> initAdapter();

    /**
     * 请求地址，为空时不请求
     */
    public abstract String setUrl();

    /**
     * 请求参数，用 pageindex 取当前页
     */
    public abstract Map<String, String> setParams();

    /**
     * 把返回内容解析成这一页的数据；response 可能为 null，失败时返回 null
     */
    public abstract List<T> filterResponse(String response);

    /**
     * 请求第 pageindex 页
     */
    @Override
    public void initData() {
        String url = setUrl();
        if (TextUtils.isEmpty(url)) {
            // An empty url skips the request but still runs onSuccessResponse(null).
            // filterResponse must therefore accept null, and the indicators are still closed with
            // no more data.
            onSuccessResponse(null);
            return;
        }
        Map<String, String> params = setParams();
        // Reset to 10 on each request, so a size from an earlier params map does not carry over.
        // Example: "20" gives 20, while "abc" logs the error and keeps 10.
        pagesize = 10;
        if (params != null && !TextUtils.isEmpty(params.get("pagesize"))) {
            try {
                pagesize = Integer.parseInt(params.get("pagesize"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        mPresenter.requestData(url, params);
    }

    /**
     * 从第 1 页重新加载
     */
    public void refresh() {
        onRefresh(refreshLayout);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        onRefresh();
    }

    public void onRefresh() {
        pageindex = 1;
        if (refreshLayout == null) {
            return;// 视图还没创建，创建后会加载第 1 页
        }
        // Clears the no-more-data state left by an earlier last page, so load-more works again
        // after a refresh.
        refreshLayout.setNoMoreData(false);
        initData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Incremented before the request so that setParams sees the next page. onFailedResponse
        // undoes this on failure.
        pageindex++;
        initData();
    }

    @Override
    public void onSuccessResponse(String response) {
        List<T> datas = filterResponse(response);
        // On page 1 the old rows are dropped even when filterResponse returned null, leaving an
        // empty list.
        if (pageindex == 1) {
            dataList.clear();
        }
        if (datas != null) {
            dataList.addAll(datas);
        }
        adapter.setNewData(dataList);
        refreshLayout.finishRefresh();
        // Example with pagesize 10: a page of 7 rows or a null page ends paging, while a full page
        // of 10 keeps load-more open. An exactly full last page therefore needs one more request
        // that returns fewer rows.
        if (datas == null || datas.size() < pagesize) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onFailedResponse(String error) {
        // 加载更多失败时退回上一页，下次重新加载这一页
        if (pageindex > 1) {
            pageindex--;
        }
        // Both indicators are closed as failed, whichever action was running. A failed page-1
        // refresh leaves pageindex at 1 and the existing rows untouched.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
    }

    /**
     * 滚动到列表顶部
     */
    public void toScrollTop() {
        if (refreshView != null) {
            ((RecyclerView) refreshView).scrollToPosition(0);
        }
    }
}
