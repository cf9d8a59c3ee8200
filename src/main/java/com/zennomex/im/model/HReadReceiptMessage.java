package com.zennomex.im.model;

/**
 * A 1:1 read receipt: the peer targetId has read everything sent up to lastReadTime.
 */
public class HReadReceiptMessage {
    private String targetId;
    private long lastReadTime;
    private String lastReadId;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public String getLastReadId() {
        return lastReadId;
    }

    public void setLastReadId(String lastReadId) {
        this.lastReadId = lastReadId;
    }
}
