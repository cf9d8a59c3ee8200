package com.zennomex.im.model;

/**
 * RxBus event for a new or changed message; messageType is null for a plain "refresh" ping.
 * conversationAct tells whether a conversation screen was in front.
 */
public class IMMessageUpdateEvent {
    private MessageType messageType;
    private boolean conversationAct;

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public boolean isConversationAct() {
        return conversationAct;
    }

    public void setConversationAct(boolean conversationAct) {
        this.conversationAct = conversationAct;
    }
}
