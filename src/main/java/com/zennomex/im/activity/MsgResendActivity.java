/*
 * Lets the user pick conversations to forward one or more messages to. The messages come from the
 * launching intent as a single message, a list, or loose rich-text extras. An image message
 * without a local copy gets one from the file cache or from a download. On start the presenter is
 * asked for the banned group list and for the conversation list; each reply is stored, and
 * onResult merges them once both have arrived, dropping banned group chats before filling mData,
 * the adapter's list. A header button switches between single-tap sending and multi-select, where
 * each checked conversation adds an avatar to a horizontal strip.
 */
package com.zennomex.im.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennomex.baselibrary.net.download.DownloadCallback;
import com.zennomex.baselibrary.net.download.RetrofitDownload2Client;
import com.zennomex.baselibrary.utils.FileUtils;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.baselibrary.widget.SearchBar;
import com.zennomex.baselibrary.widget.banner.CommonDialog;
import com.zennomex.im.R;
import com.zennomex.im.adapter.ConListAdapter;
import com.zennomex.im.message.HImageMessage;
import com.zennomex.im.message.HRichTextMessage;
import com.zennomex.im.model.ConversationInfo;
import com.zennomex.im.model.MessageType;
import com.zennomex.im.presenter.MsgResendActPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 消息转发界面
 */
@Route(path = "/him/msgresend")
public class MsgResendActivity extends BaseResendActivity<MsgResendActPresenter, IMsgResendAct> implements IMsgResendAct {

    private static final String TAG = "MsgResendActivity";

    /**
     * Key for a single Parcelable MessageType; readIntent checks it first, and when it is present
     * EXTRA_MESSAGE_TYPES is ignored.
     */
    public static String EXTRA_MESSAGE_TYPE = "extra_message_type";
    public static String EXTRA_MESSAGE_TYPES = "extra_message_types";

    /**
     * Opens the screen to forward one message, which readIntent turns into a one-element list.
     */
    public static void startActivity(Context context, MessageType messageType){
        Intent intent = new Intent(context,MsgResendActivity.class);
        intent.putExtra(EXTRA_MESSAGE_TYPE,messageType);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, ArrayList<MessageType> messageTypes){
        Intent intent = new Intent(context,MsgResendActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_MESSAGE_TYPES,messageTypes);
        context.startActivity(intent);
    }

    @BindView(R.id.header_bar)
    HeaderBar headerBar;
    @BindView(R.id.rcv_list)
    RecyclerView rcyList;
    @BindView(R.id.search_bar)
    SearchBar searchBar;
    @BindView(R.id.rlt_mul_search)
    LinearLayout lytMulSearch;
    @BindView(R.id.lyt_out_container)
    LinearLayout lytOutContainer;
    @BindView(R.id.lyt_header_container)
    LinearLayout lytHeaderContainer;
    @BindView(R.id.hsv)
    HorizontalScrollView hsv;
    @BindView(R.id.iv_search)
    ImageView ivSearch;

    /**
     * Messages to forward; never null once readIntent has run.
     */
    private ArrayList<MessageType> messageTypes;
    private ConListAdapter mAdapter;
    /**
     * Backing list of mAdapter; it is cleared and refilled in place so the adapter keeps seeing
     * the same list object.
     */
    private ArrayList<ConversationInfo> mData = new ArrayList<>();


    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_activity_msg_resend;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Keeps the keyboard closed on entry even though the layout has a search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // readIntent must run before init, because checkLocalUri and the send paths read
        // messageTypes.
        readIntent(getIntent());
        init();
    }

    private void readIntent(Intent intent){
        MessageType messageType = intent.getParcelableExtra(EXTRA_MESSAGE_TYPE);
        // Order of sources: a single message extra wins, then a message list, and only when both
        // are absent is a rich-text message built from the plain string extras.
        if(messageType == null){
            //多条转发
            messageTypes = intent.getParcelableArrayListExtra(EXTRA_MESSAGE_TYPES);
            if(messageTypes == null){
                messageTypes = new ArrayList<>();
                String coverUrl = intent.getStringExtra("coverUrl");
                String msgUrl = intent.getStringExtra("msgUrl");
                String title = intent.getStringExtra("title");
                String summary = intent.getStringExtra("summary");
                String bucketName = intent.getStringExtra("bucketName");
                HRichTextMessage richTextMessage = new HRichTextMessage();
                richTextMessage.setCoverUrl(coverUrl);
                richTextMessage.setMsgUrl(msgUrl);
                richTextMessage.setTitle(title);
                richTextMessage.setSummary(summary);
                // The image URL is set to the message URL, not to the cover URL.
                richTextMessage.setImageUrl(msgUrl);
                richTextMessage.setBucketName(bucketName);
                messageTypes.add(richTextMessage);
            }
        }else{
            //单次转发
            messageTypes = new ArrayList<>();
            messageTypes.add(messageType);
        }
    }

    private void checkLocalUri(){
        //检查图片Uri
        if(messageTypes == null || messageTypes.size() != 1){
            return;
        }

        MessageType messageType = messageTypes.get(0);
        if(messageType instanceof HImageMessage){
            HImageMessage hImageMessage = (HImageMessage) messageType;
            if(hImageMessage.getLocalUri() == null){
                //检查本地文件系统
                File cacheFile = FileUtils.getCacheFile((hImageMessage.getRemoteUri() != null ? hImageMessage.getRemoteUri() : hImageMessage.getThumbUri()).toString());
                if(cacheFile == null || !cacheFile.exists()){
                    // The thumbnail stands in as the local URI so the message has one while the
                    // full image downloads.
                    hImageMessage.setLocalUri(hImageMessage.getThumbUri());//使用缩略图
                    showLoading();
                    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if(hasPermissions(permissions)){
                        downloadImage(hImageMessage);
                    }else{
                        // Request code 1 is matched in onRequestPermissionsResult, which starts
                        // the download once the storage permissions are held.
                        requestPermissions(1,permissions);
                    }
                }else{
                    hImageMessage.setLocalUri(Uri.fromFile(cacheFile));
                }
            }
        }
    }

    private void downloadImage(final HImageMessage messageType){
        Uri uri = messageType.getRemoteUri() != null ? messageType.getRemoteUri() : messageType.getThumbUri();
        // The file goes under the app's external cache directory; on success its path replaces the
        // thumbnail as the local URI, and on error the thumbnail stays.
        RetrofitDownload2Client.getInstance().downloadFile(uri.toString(), getExternalCacheDir().getAbsolutePath(), new DownloadCallback() {
            @Override
            public void onProgress(String url, int transferredBytes) {

            }

            @Override
            public void onCompleted(String url, String path) {
                dismissLoading();
                messageType.setLocalUri(Uri.parse("file://" + path));
            }

            @Override
            public void onError(String url, String e) {
                dismissLoading();
            }

            @Override
            public void onPause(String url) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 1){
            // Re-checks the requested permissions instead of reading grantResults, then applies
            // the same single-image guard as checkLocalUri before downloading.
            if(hasPermissions(permissions)){
                if(messageTypes == null || messageTypes.size() != 1){
                    return;
                }
                MessageType messageType = messageTypes.get(0);
                if(messageType instanceof HImageMessage){
                    HImageMessage himm = (HImageMessage) messageType;
                    downloadImage(himm);
                }
            }
        }

    }

    @OnTextChanged(value = R.id.edt_search, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChanged(Editable editable){
        // Each edit re-filters the list, the same as submitting through the search bar's callback.
        onSearchLocal(editable.toString());
    }

    @OnClick(R.id.rlt_new)
    void onNewClick(View view){
        // Hands the same messages to MsgResendContactActivity, where targets are picked from
        // contacts instead of from existing conversations.
        MsgResendContactActivity.startActivity(this, messageTypes);
    }

    private void init() {
        // Runs before the list requests so that an image lookup or download starts at once; the
        // later loading indicator covers the list requests.
        checkLocalUri();
        headerBar.setTvRightClickListener(this::onTvRightClick);
        searchBar.setCallback(callback);

        mAdapter = new ConListAdapter(this, mData, this);
        mAdapter.setOnItemClickListener(this::onItemClick);
        rcyList.setLayoutManager(new LinearLayoutManager(this));
        rcyList.setAdapter(mAdapter);
        showLoading();
        // The two requests answer independently; onResult fills the list only after both replies
        // have set their fields.
        getPresenter().getBanGroupList();
        getPresenter().getConversationList();
    }

    private void onItemClick(int position) {
        // In multi-select mode a tap does not send; sending then goes through the header's send
        // button.
        if (mAdapter.isSelectAble()) {
            return;
        }
        if(messageTypes == null || messageTypes.size() <= 0){
            return;
        }
        // Sends to the adapter's selected list rather than to the item at position.
        showSendDialog(messageTypes, mAdapter.getSelectedList());
    }

    private SearchBar.Callback callback = new SearchBar.Callback() {
        @Override
        public void onSearch(String text) {
            onSearchLocal(text);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onClick() {

        }
    };
    private void onSearchLocal(String text) {
        // Empty text restores the full list from the presenter; any other text replaces mData with
        // the presenter's matches.
        if (StringUtils.isEmpty(text)) {
            mData.clear();
            mData.addAll(getPresenter().getAll());
            mAdapter.notifyDataSetChanged();

        } else {
            ArrayList<ConversationInfo> searchResult = getPresenter().search(text);
            mData.clear();
            mData.addAll(searchResult);
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected MsgResendActPresenter createPresenter() {
        return new MsgResendActPresenter();
    }

    @Override
    protected IMsgResendAct createView() {
        return this;
    }


    @Override
    public void onCheck(ConversationInfo conversationInfo, boolean check) {
        // Unchecking finds the avatar whose tag equals the target id, removes it, and shrinks the
        // strip to min(dp_260, remaining × dp_46); e.g. with three avatars, removing one sets it
        // to min(dp_260, 2 × dp_46).
        if (!check) {
            int count = lytHeaderContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = lytHeaderContainer.getChildAt(i);
                String tag = (String) child.getTag();
                if (!conversationInfo.getTargetId().equals(tag)) {
                    continue;
                } else {
                    lytHeaderContainer.removeView(child);
                    count--;
                    int maxWidth = Math.min(Utils.getDimen(R.dimen.dp_260),
                            count * Utils.getDimen(R.dimen.dp_46));
                    int width = maxWidth;
                    lytOutContainer.getLayoutParams().width = width;
                    break;
                }
            }
            // The search icon shows only when no avatar is left in the strip.
            ivSearch.setVisibility(lytHeaderContainer.getChildCount() <= 0 ? View.VISIBLE : View.GONE);
            return;
        }
        View head = LayoutInflater.from(this).inflate(R.layout.him_item_head, lytHeaderContainer, false);
        // Tagging the avatar with the target id is what lets the uncheck branch find it again.
        head.setTag(conversationInfo.getTargetId());
        ImageView ivHead = head.findViewById(R.id.iv_head);
        // Conversation type 2 loads its icon with the "hipsmsg" argument, every other type with
        // "public".
        if (conversationInfo.getConversationType() == 2) {
            ImageLoadUtils.loadImage(ivHead, conversationInfo.getIconUrl(), "hipsmsg", R.drawable.base_default_icon);
        } else {
            ImageLoadUtils.loadImage(ivHead, conversationInfo.getIconUrl(), "public", R.drawable.base_default_icon);
        }
        lytHeaderContainer.addView(head);
        //防止超出屏幕宽度
        int maxWidth = Math.min(lytOutContainer.getLayoutParams().width +
                        Utils.getDimen(R.dimen.dp_46),
                Utils.getDimen(R.dimen.dp_260));
        // Each added avatar widens the strip by dp_46, capped at dp_260; e.g. from 2 × dp_46 it
        // grows to 3 × dp_46 unless that passes the cap, and past the cap the horizontal scroll
        // view holds the overflow.
        int width = maxWidth;
        lytOutContainer.getLayoutParams().width = width;
        // Posting defers the scroll until after the current pass, once the new avatar is laid out,
        // so the strip can scroll to its right end.
        new Handler().post(() ->{
            hsv.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        });
        ivSearch.setVisibility(lytHeaderContainer.getChildCount() <= 0 ? View.VISIBLE : View.GONE);
    }

    private void onTvRightClick(View view) {
        TextView textView = (TextView) view;
        // The button label acts as the mode flag: if it already reads the send string, the tap
        // sends; otherwise the tap switches to multi-select and relabels the button.
        if (Utils.getString(R.string.base_send).equals(textView.getText().toString())) {
            if (mAdapter.getSelectedList().size() == 0) {
                return;
            }
            // More than nine selected targets is refused with CommonDialog; zero selected does
            // nothing.
            if (mAdapter.getSelectedList().size() > 9) {
                CommonDialog.newInstance(this).show();
                return;
            }
            showSendDialog(messageTypes, mAdapter.getSelectedList());
        } else {
            textView.setText(Utils.getString(R.string.base_send));
            textView.setTextColor(Utils.getColor(R.color.main_color));
            mAdapter.setSelectAble(true);
            searchBar.setVisibility(View.GONE);
            lytMulSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both stay null until their callbacks arrive; onResult treats null as not yet received.
     */
    private List<ConversationInfo> conversationInfos;
    private ArrayList<String> banGroupList;

    @Override
    public void onConversationList(boolean isSuccess, List<ConversationInfo> conversationInfos) {
        // A failed conversation request leaves conversationInfos null, so onResult does not fill
        // the list.
        if(isSuccess){
            this.conversationInfos = conversationInfos;
            onResult();
        }
    }

    @Override
    public void onBanGroupList(boolean isSuccess, ArrayList<String> banGroupList, String errorMessage) {
        dismissLoading();
        // A failed ban-list request counts as an empty list, so the conversations still show with
        // no group filtered out.
        if(isSuccess){
            this.banGroupList = banGroupList;
        }else{
            //ignore
            this.banGroupList = new ArrayList<>();
        }
        onResult();
    }

    private void onResult(){
        if(conversationInfos != null && banGroupList != null){
            // Banned group chats (type 2) are removed from the presenter's list itself through the
            // iterator, and the remaining entries are appended to mData.
            Iterator<ConversationInfo> it = conversationInfos.iterator();
            while(it.hasNext()){
                ConversationInfo conversationInfo = it.next();
                if(conversationInfo.getConversationType() == 2 && isBanGroup(conversationInfo.getTargetId())){
                    it.remove();
                }
            }
            mData.addAll(conversationInfos);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 判断是否是禁止发言群聊。
     */
    private boolean isBanGroup(String targetId){
        // A null id is never banned; other ids get a linear scan of banGroupList, which onResult
        // has already checked is non-null.
        if(targetId == null){
            return false;
        }
        for(String id : banGroupList){
            if(targetId.equals(id)){
                return true;
            }
        }
        return false;
    }

}
