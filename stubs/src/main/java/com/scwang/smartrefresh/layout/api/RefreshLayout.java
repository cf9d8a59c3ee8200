package com.scwang.smartrefresh.layout.api;

/**
 * Replacement for SmartRefreshLayout's layout contract, as its listeners receive it.
 */
public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
