package com.zennomex.baselibrary;

/**
 * Posted when a push announces a new message in a channel (message group).
 */
public class NewMessageEvent {

    private String groupId;
    private String newMsgId;

    public NewMessageEvent(String groupId, String newMsgId) {
        this.groupId = groupId;
        this.newMsgId = newMsgId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getNewMsgId() {
        return newMsgId;
    }
}
