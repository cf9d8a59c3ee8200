package com.zennomex.im.model;

/**
 * Direction of an image history page around a message: FRONT is older, BEHIND newer.
 */
public class HistoryDirection {
    public static final int FRONT = 0;
    public static final int BEHIND = 1;
}
