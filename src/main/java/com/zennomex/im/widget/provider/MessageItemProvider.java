package com.zennomex.im.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.R;
import com.zennomex.im.message.HFileMessage;
import com.zennomex.im.message.HImageMessage;
import com.zennomex.im.message.HMultiMessage;
import com.zennomex.im.message.HRichTextMessage;
import com.zennomex.im.message.HTextMessage;
import com.zennomex.im.message.HVoiceMessage;
import com.zennomex.im.model.MessageType;

/**
 * Draws the content of one message class inside a message row. Notifications are shown centred,
 * without portrait, name, bubble or send state.
 */
public abstract class MessageItemProvider<T extends MessageType> {
    private final Class<T> messageClass;

    protected MessageItemProvider(Class<T> messageClass) {
        this.messageClass = messageClass;
    }

    public Class<T> getMessageClass() {
        return messageClass;
    }

    public boolean isNotification() {
        return false;
    }

    public abstract View newView(Context context, ViewGroup parent);

    public abstract void bindView(View view, int position, T message);

    /**
     * A tap on the content; the list is redrawn afterwards.
     */
    public void onItemClick(View view, int position, T message) {
    }

    protected static TextView newTextView(Context context, float sizeSp, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(sizeSp);
        textView.setTextColor(color);
        textView.setMaxWidth((int) (240 * context.getResources().getDisplayMetrics().density));
        return textView;
    }

    /**
     * One line for lists and previews: the text of a text message, a bracketed kind for the others.
     */
    public static String summary(MessageType message) {
        if (message instanceof HTextMessage) return ((HTextMessage) message).getText();
        if (message instanceof HImageMessage) return Utils.getString(R.string.him_msg_image);
        if (message instanceof HVoiceMessage) return Utils.getString(R.string.him_msg_voice);
        if (message instanceof HFileMessage) return Utils.getString(R.string.him_msg_file) + ((HFileMessage) message).getName();
        if (message instanceof HRichTextMessage) return Utils.getString(R.string.him_msg_link) + ((HRichTextMessage) message).getTitle();
        if (message instanceof HMultiMessage) return Utils.getString(R.string.him_msg_multi);
        return "";
    }
}
