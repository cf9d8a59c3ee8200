package com.scwang.smartrefresh.layout.api;

/**
 * Replacement for SmartRefreshLayout's header: the view above the content, shown while pulling
 * down and refreshing.
 */
public interface RefreshHeader extends RefreshInternal {
}
