package com.google.android.flexbox;

/**
 * Replacement for flexbox's FlexDirection: the main axis. Rows, left to right, are the only one
 * this replacement lays out.
 */
public @interface FlexDirection {
    int ROW = 0;
}
