/*
 * Has fewer states than the library's enum, which also has cancelled, released and two-level
 * states.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * Replacement for SmartRefreshLayout's states.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish
}
