/*
 * Renders a text message in a 15sp dark grey text view, running the text through
 * AndroidEmoji.ensure before it is displayed.
 */
package com.zennomex.im.widget.provider;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennomex.im.emoticon.AndroidEmoji;
import com.zennomex.im.message.HTextMessage;

public class TextMessageItemProvider extends MessageItemProvider<HTextMessage> {

    public TextMessageItemProvider() {
        super(HTextMessage.class);
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        return newTextView(context, 15, 0xFF333333);
    }

    @Override
    public void bindView(View view, int position, HTextMessage message) {
        // A null text becomes an empty builder. The return value of ensure is not used, so the
        // builder passed in is the one that gets displayed.
        SpannableStringBuilder builder = new SpannableStringBuilder(message.getText() == null ? "" : message.getText());
        AndroidEmoji.ensure(builder);
        ((TextView) view).setText(builder);
    }
}
