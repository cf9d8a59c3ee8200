/*
 * Renders a file message as a card inflated from him_msg_card. bindView fills the icon, name and
 * size, and onItemClick either opens the file or starts a download. Upload progress is read from
 * HandIM by message id at bind time, so the percentage shown changes only when the row is bound
 * again.
 */
package com.zennomex.im.widget.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.baselibrary.utils.OpenFileUtil;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.message.HFileMessage;

import java.io.File;

/**
 * Shows name, size and the upload or download progress; a tap opens the local copy, or downloads
 * the file first.
 */
public class FileMessageItemProvider extends MessageItemProvider<HFileMessage> {

    public FileMessageItemProvider() {
        super(HFileMessage.class);
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.him_msg_card, parent, false);
    }

    @Override
    public void bindView(View view, int position, HFileMessage message) {
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(Utils.getFileIconByFileName(message.getName()));
        ((TextView) view.findViewById(R.id.tv_title)).setText(message.getName());
        // A progress from 0 to 99 is appended after two spaces; for example, 42 adds "  42%" after
        // the size. A negative value, or 100 and above, leaves the size alone.
        int progress = HandIM.getInstance().getUploadProgress(message.getMessageId());
        ((TextView) view.findViewById(R.id.tv_summary)).setText(Utils.convertFileSize(message.getSize())
                + (progress >= 0 && progress < 100 ? "  " + progress + "%" : ""));
    }

    @Override
    public void onItemClick(View view, int position, HFileMessage message) {
        // The local copy is used only when its path is set and the file still exists. If the file
        // was deleted, the message is downloaded when a URL is known. With neither, the tap does
        // nothing.
        if (message.getLocalPath() != null && new File(message.getLocalPath()).exists()) {
            OpenFileUtil.openFileByPath(view.getContext(), message.getLocalPath());
        } else if (message.getUrl() != null) {
            HandIM.getInstance().downloadFile(message);
        }
    }
}
