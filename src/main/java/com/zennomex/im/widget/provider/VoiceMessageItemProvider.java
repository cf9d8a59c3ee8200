/*
 * Renders a voice message as a text line showing a play sign, the length in seconds and, for
 * unheard received messages, a dot. The view's width grows with the duration. A tap plays the
 * local copy if there is one, otherwise the remote one, through AudioPlayManager, and marks a
 * received message as listened.
 */
package com.zennomex.im.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.manager.AudioPlayManager;
import com.zennomex.im.message.HVoiceMessage;
import com.zennomex.im.model.MessageType;

/**
 * Shows the length in seconds, with a dot while a received message is unheard; a tap plays it and
 * marks it listened.
 */
public class VoiceMessageItemProvider extends MessageItemProvider<HVoiceMessage> {

    public VoiceMessageItemProvider() {
        super(HVoiceMessage.class);
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        return newTextView(context, 15, 0xFF333333);
    }

    @Override
    public void bindView(View view, int position, HVoiceMessage message) {
        boolean unheard = message.getMessageDirection() == MessageType.MessageDirection.RECEIVE && !message.isListened();
        // The minimum width is 60 + 2 × seconds dp, with seconds capped at 60. For example, 10 s
        // gives 80 dp, and 90 s gives 180 dp.
        TextView textView = (TextView) view;
        // For example, an unheard received 7-second message shows the play sign, 7 and a double
        // quote, then two spaces and a filled dot.
        textView.setText("\u25B6 " + message.getDuration() + "\"" + (unheard ? "  \u25CF" : ""));
        // Longer messages get a wider bubble, up to 60 seconds.
        textView.setMinWidth((int) ((60 + 2 * Math.min(message.getDuration(), 60)) * view.getResources().getDisplayMetrics().density));
    }

    @Override
    public void onItemClick(View view, int position, HVoiceMessage message) {
        Uri uri = message.getLocalUri() != null ? message.getLocalUri() : message.getRemoteUri();
        // With neither URI there is nothing to play yet, so a short wait message is shown and the
        // message is not marked.
        if (uri == null) {
            android.widget.Toast.makeText(view.getContext(), Utils.getString(R.string.base_wait_please), android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        AudioPlayManager.getInstance().startPlay(view.getContext(), uri);
        // Only received messages carry the listened state. The object is updated here and HandIM
        // is told as well, so the redrawn row no longer shows the dot.
        if (message.getMessageDirection() == MessageType.MessageDirection.RECEIVE && !message.isListened()) {
            message.setListened(true);
            HandIM.getInstance().setVoiceMessageListened(message);
        }
    }
}
