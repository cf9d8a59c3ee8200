package com.zennomex.baselibrary.rxbus;

/**
 * Posted when cached messages change. type 0 (the default): the message groups changed; 1: new
 * messages arrived by push.
 */
public class MessageUpdateEvent {

    private int type;

    public MessageUpdateEvent() {
    }

    public MessageUpdateEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
