package com.scwang.smartrefresh.layout.api;

/**
 * Replacement for SmartRefreshLayout's kernel: the layout as handed to its header and footer.
 */
public interface RefreshKernel {

    RefreshLayout getRefreshLayout();
}
