/*
 * Renders a merged chat record as a him_msg_card card with the icon hidden. It shows the record's
 * title and a preview of at most three of the messages it contains. Each preview line is built
 * with the base class's summary method, and a tap hands the whole message to MultiMsgActivity.
 */
package com.zennomex.im.widget.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennomex.im.R;
import com.zennomex.im.activity.MultiMsgActivity;
import com.zennomex.im.message.HMultiMessage;
import com.zennomex.im.model.MessageType;

import java.util.ArrayList;

/**
 * A merged chat record: its title and its first lines; a tap opens the whole record.
 */
public class MultiMessageItemProvider extends MessageItemProvider<HMultiMessage> {

    public MultiMessageItemProvider() {
        super(HMultiMessage.class);
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.him_msg_card, parent, false);
        // The icon is hidden once at creation, because bindView never sets it.
        view.findViewById(R.id.iv_icon).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void bindView(View view, int position, HMultiMessage message) {
        ((TextView) view.findViewById(R.id.tv_title)).setText(message.getTitle());
        StringBuilder summary = new StringBuilder();
        ArrayList<MessageType> messages = message.getMessageTypes();
        // The loop stops after three entries or at the end of the list, and every line after the
        // first starts with a newline. A null sender name drops the "name: " prefix, so two
        // entries give something like "Ann: hi" on one line and the second summary on the next.
        for (int i = 0; i < messages.size() && i < 3; i++) {
            MessageType item = messages.get(i);
            summary.append(i > 0 ? "\n" : "").append(item.getSenderName() == null ? "" : item.getSenderName() + ": ")
                    .append(summary(item));
        }
        ((TextView) view.findViewById(R.id.tv_summary)).setText(summary);
    }

    @Override
    public void onItemClick(View view, int position, HMultiMessage message) {
        MultiMsgActivity.startActivity(view.getContext(), message);
    }
}
