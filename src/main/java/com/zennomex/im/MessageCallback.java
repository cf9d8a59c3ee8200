package com.zennomex.im;

import com.zennomex.im.model.MessageType;

/**
 * Progress of one text send: onSending when the message is stored locally (the row appears), then
 * onSent or onError with the same message.
 */
public interface MessageCallback {

    void onSend(MessageType message);

    void onSending(MessageType message);

    void onSent(MessageType message);

    void onError(MessageType message);
}
