package com.zennomex.baselibrary.bean;

/**
 * A conversation whose history matched a search: the chat (conversationType 1 single, 2 group),
 * its name and picture, and how many messages matched.
 */
public class MsgSearch {

    private String targetId;
    private int conversationType;
    private String name;
    private String avatar;
    private int count;

    public String getTargetId() {
        return targetId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCount() {
        return count;
    }
}
