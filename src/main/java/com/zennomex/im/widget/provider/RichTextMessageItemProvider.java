/*
 * Renders a link message as a him_msg_card card with a cover image, title and summary. A tap opens
 * the message URL in WebActivity, passing the title along.
 */
package com.zennomex.im.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.im.R;
import com.zennomex.im.message.HRichTextMessage;
import com.zennomex.webview.WebActivity;

/**
 * A link card; a tap opens the page.
 */
public class RichTextMessageItemProvider extends MessageItemProvider<HRichTextMessage> {

    public RichTextMessageItemProvider() {
        super(HRichTextMessage.class);
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.him_msg_card, parent, false);
    }

    @Override
    public void bindView(View view, int position, HRichTextMessage message) {
        // A null or empty bucket name falls back to "hipsmsg". The bucket is passed to the image
        // loader together with the cover URL.
        String bucket = StringUtils.isEmpty(message.getBucketName()) ? "hipsmsg" : message.getBucketName();
        ImageLoadUtils.loadImage((ImageView) view.findViewById(R.id.iv_icon), message.getCoverUrl(), bucket, R.drawable.base_default_icon);
        ((TextView) view.findViewById(R.id.tv_title)).setText(message.getTitle());
        ((TextView) view.findViewById(R.id.tv_summary)).setText(message.getSummary());
    }

    @Override
    public void onItemClick(View view, int position, HRichTextMessage message) {
        // WebActivity is started from an Activity. A tap from a view whose context is not an
        // Activity, or on a message without a URL, therefore does nothing.
        if (view.getContext() instanceof Activity && !StringUtils.isEmpty(message.getMsgUrl())) {
            WebActivity.startActivity((Activity) view.getContext(), message.getMsgUrl(), true, message.getTitle(), null, null);
        }
    }
}
