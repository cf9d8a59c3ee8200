package com.zennomex.im.conversation;

/**
 * The conversation types the IM code uses: 1 is a chat with one person, 2 a group.
 */
public class ConversationType {
    public static final int PRIVATE = 1;
    public static final int GROUP = 2;

    public static boolean check(int conversationType) {
        return conversationType == PRIVATE || conversationType == GROUP;
    }
}
