package com.zennomex.baselibrary.dto;

/**
 * One entry of a collect-message request: the message id, its send time in milliseconds, and its
 * type ("TEXT", "RT" or "URL" for channel messages).
 */
public class CollectionMessageRequest {

    private String messageId;
    private long sendTimeStamp;
    private String type;

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSendTimeStamp(long sendTimeStamp) {
        this.sendTimeStamp = sendTimeStamp;
    }

    public void setType(String type) {
        this.type = type;
    }
}
