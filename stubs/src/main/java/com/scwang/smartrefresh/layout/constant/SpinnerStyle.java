package com.scwang.smartrefresh.layout.constant;

/**
 * Replacement for SmartRefreshLayout's header and footer styles. Translate moves the view in with
 * the content, which is how this layout shows them.
 */
public enum SpinnerStyle {
    Translate
}
