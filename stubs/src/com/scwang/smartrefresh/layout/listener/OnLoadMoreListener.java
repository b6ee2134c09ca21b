// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.listener.OnLoadMoreListener).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** 上拉 (滑到底) 加载更多 */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
