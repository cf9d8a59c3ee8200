package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Replacement for SmartRefreshLayout's refresh listener.
 */
public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
