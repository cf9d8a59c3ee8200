package com.scwang.smartrefresh.layout.api;

/**
 * Replacement for SmartRefreshLayout's footer: the view below the content, shown while pulling up
 * and loading more.
 */
public interface RefreshFooter extends RefreshInternal {

    /**
     * @return true when the footer shows the no-more-data state itself
     */
    boolean setNoMoreData(boolean noMoreData);
}
