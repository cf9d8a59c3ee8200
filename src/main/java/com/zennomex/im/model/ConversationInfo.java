package com.zennomex.im.model;

/**
 * One entry of the IM's conversation list. The IM fills the ids, the last message and the unread
 * count; HandIM adds name, icon, dnd and toTop ("Y"/"N") from its cache.
 */
public class ConversationInfo {
    private String targetId;
    private int conversationType;
    private String name;
    private String iconUrl;
    private String dnd;
    private String toTop;
    private Integer groupCount;
    private boolean inner;
    private String lastMsg;
    private long lastMsgTime;
    private int unReadNum;
    private boolean hasAtMessage;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDnd() {
        return dnd;
    }

    public void setDnd(String dnd) {
        this.dnd = dnd;
    }

    public String getToTop() {
        return toTop;
    }

    public void setToTop(String toTop) {
        this.toTop = toTop;
    }

    public Integer getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(Integer groupCount) {
        this.groupCount = groupCount;
    }

    public boolean isInner() {
        return inner;
    }

    public void setInner(boolean inner) {
        this.inner = inner;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public boolean isHasAtMessage() {
        return hasAtMessage;
    }

    public void setHasAtMessage(boolean hasAtMessage) {
        this.hasAtMessage = hasAtMessage;
    }
}
