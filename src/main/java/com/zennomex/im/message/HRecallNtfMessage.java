package com.zennomex.im.message;

import com.zennomex.im.model.MessageType;

/**
 * Notice that the message with this messageId was recalled by senderId. success is false when the
 * recall was refused, and the message then stays.
 */
public class HRecallNtfMessage extends MessageType {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
