/*
 * Shows the messages packed inside one merged message as a read-only list. onBindView reads the
 * signed-in user id, unpacks the HMultiMessage from the intent, and decorate marks each item as
 * sent or received and points image thumbnails at the remote copy. The items then go into a
 * MessageListAdapter. Tapping a file opens a cached local copy or downloads it with a progress
 * dialog and remembers where it was stored. Tapping an image opens a picture pager over all the
 * image items.
 */
package com.zennomex.im.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.net.download.DownloadCallback;
import com.zennomex.baselibrary.net.download.RetrofitDownload2Client;
import com.zennomex.baselibrary.utils.FileUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.OpenFileUtil;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.message.HFileMessage;
import com.zennomex.im.message.HImageMessage;
import com.zennomex.im.message.HMultiMessage;
import com.zennomex.im.model.MessageType;
import com.zennomex.im.widget.adapter.MessageListAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MultiMsgActivity extends BaseActivity {

    private static final String TAG = "MultiMsgActivity";
    public static final String EXTRA_MULTI_MESSAGE = "extra_multi_message";
    private static final String APP_BASE_URL = "http://api.pcloud.example:31190/";
    private static final String FILE_BUCKET = "hipsimfile";
    @BindView(R2.id.him_list)
    ListView listView;
    /**
     * Compared with each sender id in decorate; when nothing is stored it defaults to blank, so
     * every item is marked as received.
     */
    private String mUserId;
    private HMultiMessage hMultiMessage;
    private MessageListAdapter mListAdapter;
    private ProgressDialog progressDialog;

    public static void startActivity(Context context, HMultiMessage hMultiMessage) {
        Intent intent = new Intent(context, MultiMsgActivity.class);
        intent.putExtra(EXTRA_MULTI_MESSAGE, hMultiMessage);
        context.startActivity(intent);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_aty_multi_msg;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        mUserId = SPConfig.getString("sp_userid", "");
        readIntent(getIntent());
        init();
    }

    private void readIntent(Intent intent) {
        hMultiMessage = intent.getParcelableExtra(EXTRA_MULTI_MESSAGE);
    }

    private void init() {
        ArrayList<MessageType> messageTypes = hMultiMessage.getMessageTypes();
        // Must run before the items go into the adapter, so the first draw already has the
        // directions and thumbnails.
        decorate(messageTypes);
        mListAdapter = new MessageListAdapter(this);
        mListAdapter.addCollection(messageTypes);
        mListAdapter.setOnFileClickListener(onFileClickListener);
        listView.setAdapter(mListAdapter);
        mListAdapter.setOnImageClickListener(this::onImageClick);
    }

    private MessageListAdapter.OnFileClickListener onFileClickListener = (position) -> {
        // The cast assumes the item at this position is an HFileMessage, since this listener is
        // set for file rows.
        open(((HFileMessage) mListAdapter.getItem(position)).getUrl());
    };

    private void open(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // The constant already ends with a slash, so it is used as is; the check keeps the joined
        // URL well formed if the constant changes.
        String baseUrl = APP_BASE_URL.endsWith("/") ? APP_BASE_URL : APP_BASE_URL + "/";
        // The file URL is percent-encoded because it is a value inside this query string; for
        // example "a b/c?d" becomes "a+b%2Fc%3Fd".
        String urlDownload = baseUrl.concat("hfle/v1/files/redirect-url?bucketName=")
                .concat(FILE_BUCKET)
                .concat("&access_token=")
                .concat(Hippius.getAccessToken())
                .concat("&url=")
                .concat(encodeQueryValue(url));
        // A path stored earlier by addLocalPath for this download URL is opened directly, with no
        // network call.
        String localPath = FileUtils.getLocalPath(urlDownload);
        if (localPath != null) {
            OpenFileUtil.openFileByPath(this, localPath);
        } else {
            // A new horizontal dialog is made for each download, and its progress starts at 0.
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgress(0);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            // Downloads go into the app's external cache directory.
            RetrofitDownload2Client.getInstance().downloadFile(urlDownload, getExternalCacheDir().getAbsolutePath(), new DownloadCallback() {

                @Override
                public void onProgress(String url, int progress) {
                    // the url carries the access token, so it is kept out of the log
                    LogUtils.e(TAG, ":::" + progress);
                    progressDialog.setProgress(progress);
                }

                @Override
                public void onCompleted(String url, String storePath) {
                    progressDialog.dismiss();
                    OpenFileUtil.openFileByPath(MultiMsgActivity.this, storePath);
                    LogUtils.e(TAG, storePath);
                    // Records the stored path under the callback's URL, so the next tap on the
                    // same file can take the cached branch.
                    FileUtils.addLocalPath(url, storePath);
                }

                @Override
                public void onPause(String url) {

                }

                @Override
                public void onError(String url, String error) {
                    LogUtils.e(TAG, ":::" + error);
                    progressDialog.dismiss();
                    // The toast is posted with runOnUiThread so it runs on the main thread.
                    runOnUiThread(() -> Toast(getString(R.string.base_download_fail)));
                }
            });
        }
    }

    private static String encodeQueryValue(String value) {
        // UTF-8 is a charset every Java runtime must support, so the checked exception is rethrown
        // as unchecked.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Converts an index in the full list into an index in a list of only the images. For [text,
     * image A, text, image B], tapping 3 (B) builds [A, B] and pos becomes 1. Images are matched
     * by uid, and if two share a uid the last one wins.
     */
    private void onImageClick(int pos) {
        List<MessageType> list = mListAdapter.getData();
        MessageType type = list.get(pos);
        ArrayList<HImageMessage> messages = new ArrayList<>();
        for (MessageType messageType : list) {
            if (messageType instanceof HImageMessage) {
                messages.add((HImageMessage) messageType);
                if (messageType.getUid() != null && messageType.getUid().equals(type.getUid())) {
                    pos = messages.size() - 1;
                }
            }
        }
        PicturePagerActivity.startActivity(this, pos, messages, true);
    }

    private void decorate(ArrayList<MessageType> messageTypes) {
        for (MessageType messageType : messageTypes) {
            // Calling equals on mUserId lets a null sender id fall through to RECEIVE.
            if (mUserId.equals(messageType.getSenderId())) {
                messageType.setMessageDirection(MessageType.MessageDirection.SEND);
            } else {
                messageType.setMessageDirection(MessageType.MessageDirection.RECEIVE);
            }
            if (messageType instanceof HImageMessage) {
                HImageMessage hImageMessage = (HImageMessage) messageType;
                // The thumbnail is set to the remote URI, so the list loads each image from its
                // server copy.
                hImageMessage.setThumbUri(hImageMessage.getRemoteUri());
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
