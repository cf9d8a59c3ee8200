/*
 * Shows a window of one conversation's message history around an anchor time, asking the presenter
 * for older messages on pull-down refresh and newer ones on pull-up load-more, with results coming
 * back through onMessageTypes. onBindView reads the launch extras into fields before init wires
 * the list, the adapter callbacks and the first history request. The adapter's first and last
 * items act as paging cursors, and the `first` flag marks the initial response so it can trigger
 * extra loading and different scroll placement. Long-pressing a text, image or voice message
 * offers copy and/or forward, tapping an image opens a pager over the loaded images, and tapping a
 * file opens it from a cached local path or downloads it behind a progress dialog.
 */
package com.zennomex.im.activity;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.net.download.DownloadCallback;
import com.zennomex.baselibrary.net.download.RetrofitDownload2Client;
import com.zennomex.baselibrary.utils.FileUtils;
import com.zennomex.baselibrary.utils.OpenFileUtil;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.OptionsPopupDialog;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.manager.AudioPlayManager;
import com.zennomex.im.message.HFileMessage;
import com.zennomex.im.message.HImageMessage;
import com.zennomex.im.message.HTextMessage;
import com.zennomex.im.message.HVoiceMessage;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.model.MessageType;
import com.zennomex.im.presenter.MsgRecordActPresenter;
import com.zennomex.im.widget.adapter.MessageListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MsgRecordActivity extends BaseActivity<MsgRecordActPresenter, IMsgRecordAct> implements IMsgRecordAct {

    /**
     * Intent extra keys written by startActivity and read back by readIntent; both sides must use
     * the same keys.
     */
    public static String EXTRA_ANCHOR_TIME = "extra_anchor_time";
    public static String EXTRA_TARGET_ID = "extra_target_id";
    public static String EXTRA_CONVERSATION_TYPE = "extra_conversation_type";
    public static String EXTRA_DATE_SELECT = "extra_date_select";

    /**
     * Passed to the presenter as name() strings and compared back by name in onMessageTypes, so UP
     * means older messages and DOWN newer ones.
     */
    public enum Direction {
        UP,DOWN
    }

    private long anchorTime;
    private String targetId;
    private int conversationType;
    private boolean dateSelect;

    /**
     * The datetime becomes the anchor for the first request, and dateSelect decides whether that
     * request loads newer (DOWN) or older (UP) messages from it.
     */
    public static void startActivity(Context context, String targetId, int conversationType, long datetime, boolean dateSelect) {
        Intent intent = new Intent(context, MsgRecordActivity.class);
        intent.putExtra(EXTRA_ANCHOR_TIME, datetime);
        intent.putExtra(EXTRA_TARGET_ID, targetId);
        intent.putExtra(EXTRA_CONVERSATION_TYPE, conversationType);
        intent.putExtra(EXTRA_DATE_SELECT, dateSelect);
        context.startActivity(intent);
    }

    @BindView(R2.id.him_list)
    ListView mList;
    @BindView(R2.id.refresh)
    SmartRefreshLayout refreshLayout;

    @Override
    protected Object setLayout() {
        return R.layout.him_aty_msg_record;
    }

    private MessageListAdapter mListAdapter;
    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        init();
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    private void init() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        mList.requestDisallowInterceptTouchEvent(true);
        mListAdapter = new MessageListAdapter(this);
        mListAdapter.setOnImageClickListener(this::onImageClick);
        mListAdapter.setOnFileClickListener(this::onFileClick);
        mListAdapter.setOnItemHandlerListener(onItemHandlerListener);
        mList.setAdapter(mListAdapter);

        // The first request starts just past the anchor, for example anchor 1000 queries from
        // 1001; the loading indicator is dismissed in onMessageTypes.
        showLoading();
        if (dateSelect) {
            getPresenter().getHistoryContext(targetId,conversationType,anchorTime + 1,Direction.DOWN.name());
        } else {
            getPresenter().getHistoryContext(targetId,conversationType,anchorTime + 1,Direction.UP.name());
        }

        // 2: group conversation
        if (conversationType == 2) {
            // Group info is looked up and handed to the adapter only for group conversations;
            // other types leave it unset.
            IMGroupInfo groupInfo = HandIM.getInstance().getGroupInfo(targetId);
            mListAdapter.setGroupInfo(groupInfo);
        }
    }

    private MessageListAdapter.OnItemHandlerListener onItemHandlerListener = new MessageListAdapter.OnItemHandlerListener() {

        public void onPortraitViewClick(int position, MessageType data, String userId, View v) {

        }

        public void onWarningViewClick(int position, MessageType data, View v) {

        }

        public void onReceiptViewClick(int position, MessageType data, View v) {

        }

        // An image with no local URI gets one from the cache of its remote URI, and if nothing is
        // cached the long-press is dropped; a voice message with no local copy only shows a wait
        // toast.
        public void onItemLongClick(int position, MessageType data, View v) {
            if (data instanceof HImageMessage) {
                HImageMessage imageMessage = (HImageMessage) data;
                if (imageMessage.getLocalUri() == null) {
                    File file = FileUtils.getCacheFile(imageMessage.getRemoteUri().toString());
                    if (file == null) {
                        return;
                    }
                    imageMessage.setLocalUri(Uri.fromFile(file));
                }
            } else if (data instanceof HVoiceMessage) {
                HVoiceMessage voiceMessage = (HVoiceMessage) data;
                if (voiceMessage.getLocalUri() == null) {
                    Toast(Utils.getString(R.string.base_wait_please));
                    return;
                }
            }

            onItemLongClick2(position, data, v);
        }
    };

    /**
     * Only voice, image and text messages get a menu; every other type returns here.
     */
    private void onItemLongClick2(int position, MessageType data, View v) {
        if (data instanceof HVoiceMessage || data instanceof HImageMessage || data instanceof HTextMessage) {
        } else {
            return;
        }

        String[] items;
        if (data instanceof HTextMessage) {
            items = new String[]{Utils.getString(R.string.base_copy), Utils.getString(R.string.base_forward)};
        } else {
            items = new String[] { Utils.getString(R.string.base_forward) };
        }
        // The dialog reports the chosen index, which is mapped back to its label so
        // onOptionsItemClick can dispatch on the text.
        String[] finalItems = items;
        OptionsPopupDialog.newInstance(this, items).setOptionsPopupDialogListener(which -> {
            onOptionsItemClick(finalItems[which], data);
        }).show();
    }

    /**
     * Dispatches by comparing the label with the same localized strings used to build the menu;
     * copy is only offered for text, so the cast to HTextMessage holds.
     */
    private void onOptionsItemClick(String item, MessageType data) {
        if (item.equals(Utils.getString(R.string.base_copy))) {
            android.content.ClipboardManager cm = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(((HTextMessage) data).getText());
            Toast.makeText(this, getString(R.string.base_has_copy), Toast.LENGTH_SHORT).show();
        } else if (item.equals(Utils.getString(R.string.base_forward))) {
            MsgResendActivity.startActivity(this, data);
        }
    }

    /**
     * Builds a list of only the image messages and converts the tapped adapter index into an index
     * within that list by matching message ids, e.g. adapter [text, image A, text, image B] with
     * position 3 gives list [A, B] and position 1.
     */
    private void onImageClick(int position) {
        List<MessageType> messageTypeList = mListAdapter.getData();
        MessageType msg = messageTypeList.get(position);
        List<HImageMessage> showImageMessageList = new ArrayList<>();
        for (MessageType messageType : messageTypeList) {
            if (messageType instanceof HImageMessage) {
                HImageMessage imageMessage = (HImageMessage) messageType;
                showImageMessageList.add(imageMessage);
                if (messageType.getMessageId().equals(msg.getMessageId())) {
                    position = showImageMessageList.size() - 1;
                }
            }
        }
        PicturePagerActivity.startActivity(this, position, (ArrayList<HImageMessage>) showImageMessageList, true);
    }

    /**
     * The file click listener is expected to fire only for file rows, since the item is cast to
     * HFileMessage without a check.
     */
    private void onFileClick(int position) {
        HFileMessage fileMessage = (HFileMessage) mListAdapter.getItem(position);
        open(fileMessage.getUrl());
    }

    private ProgressDialog progressDialog;

    /**
     * 打开文件
     *
     * @param url
     */
    private void open(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        String hfleUrl = "http://api.files.example:31190/";
        // Guarantees exactly one slash between the base address and the path appended below.
        if (!hfleUrl.endsWith("/")) {
            hfleUrl += "/";
        }
        // 下载地址 = baseUrl + "/hfle/v1/files/redirect-url?bucketName=" + bucketName + "&access_token=" + access_token + "&url=" + url;
        url = hfleUrl + "hfle/v1/files/redirect-url?bucketName=" + "hipsimfile" + "&access_token=" + Uri.encode(Hippius.getAccessToken()) + "&url=" + Uri.encode(url);

        // The cache of local paths is keyed by the full redirect URL, so a file downloaded once is
        // opened directly next time.
        String localPath = FileUtils.getLocalPath(url);
        if (localPath != null) {
            OpenFileUtil.openFileByPath(this, localPath);
        } else {

            progressDialog = new ProgressDialog(this);
            progressDialog.setProgress(0);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();

            // Downloads into the external cache directory; onCompleted records the URL-to-path
            // mapping so later opens skip the download.
            RetrofitDownload2Client.getInstance().downloadFile(url,
                    getExternalCacheDir().getAbsolutePath(), new DownloadCallback() {
                        @Override
                        public void onProgress(String url, int progress) {
                            progressDialog.setProgress(progress);
                        }

                        @Override
                        public void onCompleted(String fromUrl, String path) {
                            progressDialog.dismiss();
                            OpenFileUtil.openFileByPath(MsgRecordActivity.this, path);

                            FileUtils.addLocalPath(fromUrl, path);
                        }

                        @Override
                        public void onPause(String url) {

                        }

                        @Override
                        public void onError(String url, String path) {
                            progressDialog.dismiss();
                            // The failure toast is posted to the UI thread.
                            runOnUiThread(() -> Toast(getString(R.string.base_download_fail)));
                        }
                    });
        }
    }

    /**
     * Missing extras fall back to anchor 0, conversation type 1 and no date selection.
     */
    private void readIntent(Intent intent) {
        anchorTime = intent.getLongExtra(EXTRA_ANCHOR_TIME, 0);
        targetId = intent.getStringExtra(EXTRA_TARGET_ID);
        conversationType = intent.getIntExtra(EXTRA_CONVERSATION_TYPE,1);
        dateSelect = intent.getBooleanExtra(EXTRA_DATE_SELECT,false);
    }

    /**
     * Pull-down asks for messages older than the first item's send time; with an empty list there
     * is no cursor, so the refresh just ends.
     */
    public void onRefresh(RefreshLayout refreshlayout) {
        if (mListAdapter.getCount() > 0) {
            MessageType firstMsg = mListAdapter.getItem(0);
            getPresenter().getHistoryContext(targetId,conversationType,firstMsg.getSendTime(),Direction.UP.name());
        } else {
            refreshlayout.finishRefresh();
        }
    }

    /**
     * Pull-up asks for messages newer than the last item's send time, and ends at once when the
     * list is empty.
     */
    public void onLoadMore(RefreshLayout refreshlayout) {
        if (mListAdapter.getCount() > 0) {
            MessageType lastMsg = mListAdapter.getItem(mListAdapter.getCount() - 1);
            getPresenter().getHistoryContext(targetId,conversationType,lastMsg.getSendTime(),Direction.DOWN.name());
        } else {
            refreshlayout.finishLoadMore();
        }
    }

    /**
     * True until the first presenter response arrives, then cleared in onMessageTypes.
     */
    private boolean first = true;
    @Override
    public void onMessageTypes(boolean isLoadMore, String orientation, ArrayList<MessageType> data, String errorMessage) {
        dismissLoading();
        // Only load-more responses change the list; otherwise only the indicators below are
        // finished.
        if (isLoadMore) {
            int position = 1;
            // Older messages are prepended, and selecting index data.size() keeps the previous top
            // item in view, e.g. 5 prepended items put the old first item at index 5.
            if (Direction.UP.name().equals(orientation)) {
                mListAdapter.addCollection(data,0);
                position = data.size();
                // If the first response brought fewer than 10 older messages, newer messages after
                // the current last item are fetched too, to fill the screen.
                if (first && data.size() < 10 && mListAdapter.getCount() > 0) {
                    MessageType lastMsg = mListAdapter.getItem(mListAdapter.getCount() - 1);
                    getPresenter().getHistoryContext(targetId,conversationType,lastMsg.getSendTime(),Direction.DOWN.name());
                }
            } else {
                // Newer messages are appended; the view stays at the first visible row on the
                // first date-select load and moves one row down otherwise.
                mListAdapter.addCollection(data);
                if (first && dateSelect) {
                    position = mList.getFirstVisiblePosition();
                } else {
                    position = mList.getFirstVisiblePosition() + 1;
                }
            }
            mListAdapter.notifyDataSetChanged();
            mList.setSelection(position);
        }
        // Runs for every response, so both the pull-down and pull-up indicators are released
        // whichever one started the request.
        first = false;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    protected MsgRecordActPresenter createPresenter() {
        return new MsgRecordActPresenter();
    }

    @Override
    public void onVoiceMessage(HVoiceMessage message) {
        // The updated voice message replaces its entry in the adapter and the list is redrawn.
        mListAdapter.replace(message);
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any audio still playing from this screen is stopped when it is destroyed.
        AudioPlayManager.getInstance().stopPlay();
    }

    @Override
    protected IMsgRecordAct createView() {
        return this;
    }


}
