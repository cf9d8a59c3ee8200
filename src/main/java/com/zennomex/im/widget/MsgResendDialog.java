/*
 * Shows a confirmation dialog for forwarding a message: it previews the message, shows who will
 * receive it, and lets the caller wire the cancel and send buttons and read an optional note. The
 * constructor inflates the layout, picks the single-recipient or multi-recipient header from the
 * size of the conversation list, then fills the preview from messageType. Tapping the preview
 * opens a viewer chosen by the first entry of messageTypes, which is a separate list from
 * messageType. A file that has no local path is downloaded behind a progress dialog, recorded with
 * FileUtils, then opened. Callers attach listeners through the chained setters after construction
 * and call getLeaveMsg when sending.
 */
package com.zennomex.im.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.net.download.DownloadCallback;
import com.zennomex.baselibrary.net.download.RetrofitDownload2Client;
import com.zennomex.baselibrary.utils.FileUtils;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.OpenFileUtil;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.R;
import com.zennomex.im.activity.MultiMsgActivity;
import com.zennomex.im.activity.PicturePagerActivity;
import com.zennomex.im.activity.TextContentActivity;
import com.zennomex.im.emoticon.AndroidEmoji;
import com.zennomex.im.message.HFileMessage;
import com.zennomex.im.message.HImageMessage;
import com.zennomex.im.message.HMultiMessage;
import com.zennomex.im.message.HRichTextMessage;
import com.zennomex.im.message.HTextMessage;
import com.zennomex.im.model.ConversationInfo;
import com.zennomex.im.model.MessageType;
import com.zennomex.webview.WebActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MsgResendDialog extends Dialog {
    private static final String TAG = "MsgResendDialog";
    /**
     * Recipient conversations; the constructor branches on its size, so it must not be null.
     */
    private ArrayList<ConversationInfo> mData;
    private Context mContext;
    /**
     * The single message shown in the preview area; setContent reads only this field.
     */
    private MessageType messageType;
    /**
     * Messages used by the preview click handler and getImgList; onRltMsgClick reads index 0, so a
     * click on an empty list throws.
     */
    private ArrayList<MessageType> messageTypes;
    private LinearLayout lytContainer1;
    private LinearLayout lytContainer2;
    private LinearLayout lytContainer3;
    private TextView tvContent;
    private ImageView ivImage;
    private EditText edtLeaveMsg;
    private RelativeLayout rltMsg;
    /**
     * Created fresh for each download in open and shared with that download's callbacks.
     */
    private ProgressDialog progressDialog;

    public static MsgResendDialog newInstance(Context context, MessageType messageType, ArrayList<MessageType> messageTypes, ArrayList<ConversationInfo> conversationInfos) {
        MsgResendDialog dialog = new MsgResendDialog(context, messageType, messageTypes, conversationInfos);
        return dialog;
    }

    /**
     * The content view is set before any findViewById call, because every lookup below needs it.
     * With an empty conversation list neither one nor more runs, so the three containers keep
     * whatever visibility the layout gives them.
     */
    public MsgResendDialog(@NonNull Context context, MessageType messageType, ArrayList<MessageType> messageTypes, ArrayList<ConversationInfo> conversationInfos) {
        super(context, R.style.Dialog_No_Border);
        this.messageTypes = messageTypes;
        setContentView(R.layout.him_dialog_msg_resend);
        this.messageType = messageType;
        this.mContext = context;
        this.mData = conversationInfos;
        rltMsg = (RelativeLayout) findViewById(R.id.rlt_msg);
        rltMsg.setOnClickListener(this::onRltMsgClick);
        lytContainer1 = (LinearLayout) findViewById(R.id.lyt_container1);
        lytContainer2 = (LinearLayout) findViewById(R.id.lyt_container2);
        lytContainer3 = (LinearLayout) findViewById(R.id.lyt_container3);
        tvContent = (TextView) findViewById(R.id.tv_content);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        edtLeaveMsg = (EditText) findViewById(R.id.edt_leave_msg);
        if (mData.size() == 1) {
            one();
        } else if (mData.size() > 1) {
            more();
        }
        setContent();
    }

    /**
     * The viewer is chosen by the runtime type of the first entry of messageTypes. Only the first
     * matching type acts, and a type outside these five does nothing.
     */
    private void onRltMsgClick(View view) {
        if (messageTypes.get(0) instanceof HImageMessage) {
            // Passes every image in messageTypes, starting at index 0, so the pager can swipe
            // through all of them.
            PicturePagerActivity.startActivity(mContext, 0, getImgList(), true);
        } else if (messageTypes.get(0) instanceof HTextMessage) {
            TextContentActivity.startActivity(mContext, ((HTextMessage) messageTypes.get(0)).getText());
        } else if (messageTypes.get(0) instanceof HMultiMessage) {
            MultiMsgActivity.startActivity(mContext, (HMultiMessage) messageTypes.get(0));
        } else if (messageTypes.get(0) instanceof HRichTextMessage) {
            HRichTextMessage richTextMessage = (HRichTextMessage) messageTypes.get(0);
            // The cast requires the dialog to have been built with an Activity context; any other
            // Context throws ClassCastException here.
            WebActivity.startActivity((Activity) mContext, richTextMessage.getMsgUrl(), true, richTextMessage.getTitle(), null, null);
        } else if (messageTypes.get(0) instanceof HFileMessage) {
            HFileMessage fileMessage = (HFileMessage) messageTypes.get(0);
            // A local copy is preferred, so the download path runs only when there is no local
            // path but there is a URL.
            if(fileMessage.getLocalPath()!=null){
                OpenFileUtil.openFileByPath(mContext,fileMessage.getLocalPath());
            }else if (fileMessage.getUrl() != null) {
                open(fileMessage.getUrl());
            }
        }
    }
    /**
     * Builds a redirect request to the file server, reuses a cached local copy if FileUtils has
     * one for that request URL, and otherwise downloads into the external cache directory and
     * opens the result.
     */
    private void open(String url) {
        if(StringUtils.isEmpty(url)){
            return;
        }
        String fileServerUrl = "http://api.fileserver.example:31190/";
        // Makes sure exactly one slash separates the host part from the path appended next.
        String endpoint = !fileServerUrl.endsWith("/") ? fileServerUrl + "/" : fileServerUrl;
        String file_storage = "hipsimfile";
        // Only the token and the file URL are percent-encoded; the bucket name is joined as it
        // stands.
        String urlPath = endpoint + "hfle/v1/files/redirect-url?bucketName="
                + file_storage + "&access_token="
                + encodeQueryValue(Hippius.getAccessToken()) + "&url=" + encodeQueryValue(url);
        // Reuse a previously downloaded copy if one is cached for this URL
        String path = FileUtils.getLocalPath(urlPath);
        if (path != null) {
            OpenFileUtil.openFileByPath(mContext, path);
            return;
        }
        progressDialog = new ProgressDialog(mContext);
        // The horizontal style lets onProgress drive a 0 to 100 bar; show must come after the
        // style is set.
        progressDialog.setProgress(0);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

        RetrofitDownload2Client.getInstance().downloadFile(urlPath,
                mContext.getExternalCacheDir().getAbsolutePath(), new DownloadCallback() {
                    @Override
                    public void onProgress(String url, int progress) {
                        LogUtils.e(TAG, "download:::" + progress);
                        progressDialog.setProgress(progress);
                    }

                    @Override
                    public void onCompleted(String url, String path) {
                        progressDialog.dismiss();
                        // The file is opened before its path is recorded, and it is recorded under
                        // the URL the callback reports, not necessarily urlPath.
                        OpenFileUtil.openFileByPath(mContext, path);
                        LogUtils.e(TAG, path);
                        FileUtils.addLocalPath(url, path);
                    }

                    @Override
                    public void onError(String url, String error) {
                        LogUtils.e(TAG, "download:::" + error);
                        progressDialog.dismiss();
                        ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, R.string.base_download_fail, Toast.LENGTH_SHORT).show());
                    }

                    @Override
                    public void onPause(String url) {
                    }
                });
    }

    /**
     * Percent-encodes a query value as UTF-8, returning null for null input. UTF-8 support is
     * required on every Java platform, so the catch branch is not expected to run.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps only the image entries, in their original order; an entry of any other type is
     * skipped.
     */
    private ArrayList<HImageMessage> getImgList() {
        ArrayList<HImageMessage> list = new ArrayList<>();
        for (MessageType type : messageTypes) {
            if (type instanceof HImageMessage) {
                list.add((HImageMessage) type);
            }
        }
        return list;
    }

    /**
     * Fills the preview: text and multi messages use tvContent, images use ivImage, and files and
     * rich text reuse the file card. Each of those views is hidden until its branch makes it
     * visible.
     */
    private void setContent() {
        if (messageType instanceof HTextMessage) {
            SpannableStringBuilder builder = new SpannableStringBuilder(((HTextMessage) messageType).getText());
            // Converts emoji codes in the builder into emoji spans before the text is shown.
            AndroidEmoji.ensure(builder);
            tvContent.setText(builder);
        } else if (messageType instanceof HImageMessage) {
            ivImage.setVisibility(View.VISIBLE);
            HImageMessage message = (HImageMessage) messageType;
            if (message.getLocalUri().toString().startsWith("http")) {
                ImageLoadUtils.loadImage(ivImage, message.getLocalUri().toString(), 0);
            } else {
                ImageLoadUtils.loadImageFile(ivImage, message.getLocalUri());
            }
        } else if (messageType instanceof HFileMessage) {
            RelativeLayout rlt = (RelativeLayout) findViewById(R.id.rlt_file);
            rlt.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_title)).setText(((HFileMessage) messageType).getName());
            ((TextView) findViewById(R.id.tv_size)).setText(Utils.convertFileSize(((HFileMessage) messageType).getSize()));
            ((ImageView) findViewById(R.id.iv_file_icon)).setImageResource(Utils.getFileIconByFileName(((HFileMessage) messageType).getName()));
        } else if (messageType instanceof HRichTextMessage) {
            HRichTextMessage richTextMessage = (HRichTextMessage) messageType;
            RelativeLayout rlt = (RelativeLayout) findViewById(R.id.rlt_file);
            rlt.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_title)).setText(richTextMessage.getTitle());
            ((TextView) findViewById(R.id.tv_size)).setText(richTextMessage.getSummary());
            ImageView imageView = ((ImageView) findViewById(R.id.iv_file_icon));
            String bucket = null;
            // Falls back to the "hipsmsg" bucket when the message has no bucket name, whether that
            // value is null or empty.
            if (StringUtils.isEmpty(richTextMessage.getBucketName())) {
                bucket = "hipsmsg";
            } else {
                bucket = richTextMessage.getBucketName();
            }
            ImageLoadUtils.loadImage(imageView, richTextMessage.getCoverUrl(), bucket, 0);
        } else if (messageType instanceof HMultiMessage) {
            HMultiMessage msg = (HMultiMessage) messageType;
            tvContent.setText(msg.getTitle());
        }
    }

    /**
     * Single recipient: shows only the first container, with the recipient's avatar and name.
     */
    private void one() {
        lytContainer1.setVisibility(View.VISIBLE);
        lytContainer2.setVisibility(View.GONE);
        lytContainer3.setVisibility(View.GONE);
        ImageView imageView = (ImageView) findViewById(R.id.iv_head);
        TextView textView = (TextView) findViewById(R.id.tv_name);
        setImage(mData.get(0), imageView);
        textView.setText(mData.get(0).getName());
    }

    /**
     * Conversation type 1 loads its icon from the "public" bucket and every other type from
     * "hipsmsg". Both use the default icon as a placeholder.
     */
    private void setImage(ConversationInfo info, ImageView imageView) {
        if (info.getConversationType() == 1) {
            ImageLoadUtils.loadImage(imageView, info.getIconUrl(), "public", R.drawable.base_default_icon);
        } else {
            ImageLoadUtils.loadImage(imageView, info.getIconUrl(), "hipsmsg", R.drawable.base_default_icon);
        }
    }

    /**
     * Multiple recipients: avatars only, no names. The first five go in row two and any beyond
     * that go in row three. For example, 7 recipients put indices 0 to 4 in row two and 5 to 6 in
     * row three, so both rows are visible.
     */
    private void more() {
        lytContainer1.setVisibility(View.GONE);
        if (mData.size() <= 5) {
            lytContainer2.setVisibility(View.VISIBLE);
            lytContainer3.setVisibility(View.GONE);
        } else {
            lytContainer2.setVisibility(View.VISIBLE);
            lytContainer3.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < mData.size(); i++) {
            if (i < 5) {
                addHead(lytContainer2, mData.get(i));
            } else {
                addHead(lytContainer3, mData.get(i));
            }
        }
    }

    /**
     * Returns the note typed in the edit box, or an empty string if nothing was typed.
     */
    public String getLeaveMsg() {
        String msg = edtLeaveMsg.getText().toString();
        return msg;
    }

    private void addHead(LinearLayout container, ConversationInfo info) {
        // Inflates the item against the container with attachToRoot false, so its layout
        // parameters come from the container; addView then attaches it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.him_item_head2, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_head);
        setImage(info, imageView);
        container.addView(view);
    }

    /**
     * Replaces any earlier listener on the cancel view. The dialog is returned so calls can be
     * chained.
     */
    public MsgResendDialog setCancelListener(View.OnClickListener listener) {
        findViewById(R.id.tv_cancel).setOnClickListener(listener);
        return this;
    }

    /**
     * The send listener decides what happens on send; the dialog itself sends nothing and does not
     * dismiss itself.
     */
    public MsgResendDialog setSendListener(View.OnClickListener listener) {
        findViewById(R.id.tv_send).setOnClickListener(listener);
        return this;
    }
}
