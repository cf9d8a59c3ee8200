package com.google.android.flexbox;

/**
 * Replacement for flexbox's FlexWrap: whether items that do not fit start a new row.
 */
public @interface FlexWrap {
    int NOWRAP = 0;
    int WRAP = 1;
}
