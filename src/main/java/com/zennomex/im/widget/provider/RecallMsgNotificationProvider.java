/*
 * Shows a recall notice as a small grey line in place of the recalled message. bindView compares
 * the sender id with HandIM's current user id to choose between the self string and the other
 * string. For other senders it looks up a display name.
 */
package com.zennomex.im.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.message.HRecallNtfMessage;

/**
 * Stands in the place of a recalled message: "You recalled a message" or "Ann recalled a message".
 */
public class RecallMsgNotificationProvider extends MessageItemProvider<HRecallNtfMessage> {

    public RecallMsgNotificationProvider() {
        super(HRecallNtfMessage.class);
    }

    @Override
    public boolean isNotification() {
        return true;
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        return newTextView(context, 12, 0xFF9B9B9B);
    }

    @Override
    public void bindView(View view, int position, HRecallNtfMessage message) {
        String senderId = message.getSenderId();
        String text;
        if (senderId != null && senderId.equals(HandIM.getInstance().getUserId())) {
            text = Utils.getString(R.string.him_recall_self);
        } else {
            // When no name is found, the raw sender id is shown instead. If the sender id is null,
            // both the name and the fallback are null.
            String name = senderId == null ? null : HandIM.getInstance().getUserName(senderId);
            text = String.format(Utils.getString(R.string.him_recall_other), name != null ? name : senderId);
        }
        ((TextView) view).setText(text);
    }
}
