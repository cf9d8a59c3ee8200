/*
 * Shows one IM conversation: it reads the conversation type and target id from the launching URI,
 * loads pages of history into a MessageListAdapter shown by an AutoRefreshListView, and reacts to
 * RxBus events for new messages, user info, read receipts and recalls. The HIMExtension input bar
 * reports text changes, send taps and voice-button touches back through IExtensionClickListener,
 * and sent text goes through HandIM with textMessageCallback updating each row's send status.
 * Long-press menus and a multi-select mode drive copy, forward, recall, delete and collect.
 * Collecting and remote group history go through HIMConvFragPresenter, which answers through
 * onCollect and onMessageTypes. Read receipts go out at once while the fragment is resumed and are
 * otherwise held in fields until onResume.
 */
package com.zennomex.im.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.barlibrary.ImmersionBar;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.OptionsPopupDialog;
import com.zennomex.im.HandIM;
import com.zennomex.im.IExtensionClickListener;
import com.zennomex.im.MessageCallback;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.ResultCallback;
import com.zennomex.im.activity.ConversationActivity;
import com.zennomex.im.activity.GroupAtActivity;
import com.zennomex.im.activity.GroupMsgReadListActivity;
import com.zennomex.im.activity.MsgRecordActivity;
import com.zennomex.im.activity.MsgResendActivity;
import com.zennomex.im.activity.MsgResendContactActivity;
import com.zennomex.im.manager.AudioPlayManager;
import com.zennomex.im.manager.AudioRecordManager;
import com.zennomex.im.message.HFileMessage;
import com.zennomex.im.message.HGrpNtfMessage;
import com.zennomex.im.message.HImageMessage;
import com.zennomex.im.message.HMultiMessage;
import com.zennomex.im.message.HRecallNtfMessage;
import com.zennomex.im.message.HRichTextMessage;
import com.zennomex.im.message.HTextMessage;
import com.zennomex.im.message.HVoiceMessage;
import com.zennomex.im.model.ATInfo;
import com.zennomex.im.model.BanStatus;
import com.zennomex.im.model.HGroupReadReceiptMessage;
import com.zennomex.im.model.HReadReceiptMessage;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.model.IMMessageUpdateEvent;
import com.zennomex.im.model.MessageType;
import com.zennomex.im.model.SimpleUserInfo;
import com.zennomex.im.plugin.IPluginModule;
import com.zennomex.im.presenter.HIMConvFragPresenter;
import com.zennomex.im.widget.AutoRefreshListView;
import com.zennomex.im.widget.HIMExtension;
import com.zennomex.im.widget.adapter.MessageListAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own MVP view: createView returns this, and onCreateView attaches it to the presenter
 * it creates before any presenter call can call back.
 */
public class HIMConversationFragment extends BaseIMFragment<HIMConvFragPresenter, IHIMConversationFragment>
        implements IExtensionClickListener, AbsListView.OnScrollListener, IHIMConversationFragment {

    private static final String TAG = "HIMConversationFragment";
    /**
     * Number of messages asked for per history page, both for the first load in onCreateView and
     * for each pull-down in onRefresh.
     */
    private final int PAGE_COUNT = 30;
    /**
     * Comes from the activity's intent data or from saved state under "HIM_URI" and must carry
     * "conversationType" and "targetId" query parameters; without "conversationType",
     * Integer.valueOf throws in onCreate.
     */
    private Uri mUri;
    private int mConversationType;
    private String mTargetId;
    private HIMExtension mHimExtension;
    private View mMsgListView;
    private AutoRefreshListView mList;
    private RelativeLayout mRltNewMessage;
    /**
     * tvNumNewMsg labels the top unread banner set up by setUpUnRead, while mNewMsgNumberTV shows
     * how many messages arrived while the list was scrolled away from the bottom.
     */
    private TextView mNewMsgNumberTV, tvNumNewMsg;
    private String mTitle;
    private LinearLayout llToTopMsg;
    private MessageListAdapter mListAdapter;
    private String mUserId;
    /**
     * Collects the users picked for mentions while composing; it is cleared when the input becomes
     * empty and copied into a fresh ATInfo at send time.
     */
    private ATInfo atInfo;
    private LinearLayout lytMore;
    private IHIMConversationFragment view;
    private HIMConvFragPresenter presenter;

    /**
     * Voice-gesture state: mLastTouchY is the Y of the ACTION_DOWN, mUpDirection records whether
     * the drag is currently in the cancel zone, and mOffsetLimit is the drag distance that enters
     * it.
     */
    private boolean mUpDirection;
    private float mLastTouchY;
    private float mOffsetLimit;
    private IMGroupInfo mIMGroupInfo;
    private BanStatus mBanStatus;
    /**
     * Counts incoming messages that arrived while the last rows were off screen; reset by tapping
     * the banner or by scrolling to the last row.
     */
    private int mNewMessageCount = 0;

    /**
     * True between onResume and onPause; setReadReceipt uses it to choose between sending a
     * receipt now and holding it.
     */
    private boolean mVisible;
    /**
     * Held receipt target for type 1 conversations: only the newest message received while paused
     * is kept, each new one overwriting the last.
     */
    private MessageType latestUnReadMessage;
    /**
     * Held group messages received while paused, all of them sent as one group receipt in
     * onResume.
     */
    private ArrayList<MessageType> unReadMsgList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        atInfo = new ATInfo();
        // The URI is only loaded when not already set; after recreation the copy saved by
        // onSaveInstanceState is used instead of the activity's intent data.
        if (mUri == null) {
            if (savedInstanceState == null) {
                mUri = getActivity().getIntent().getData();
            } else {
                mUri = savedInstanceState.getParcelable("HIM_URI");
            }
        }
        // Current user's id with an empty default; compared with sender ids to allow recall, with
        // ban operator ids, and with invited ids in canNewInviteVisitHistory.
        mUserId = SPConfig.getString("sp_userid", "");
        mConversationType = Integer.valueOf(mUri.getQueryParameter("conversationType"));
        mTargetId = mUri.getQueryParameter("targetId");
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(true).init();
    }

    @Override
    public void onResume() {
        super.onResume();
        mVisible = true;
        // Flushes receipts held while paused: type 1 sends one receipt for the latest held
        // message, type 2 sends every held message in one call, and both then drop the held data
        // so nothing is sent twice.
        if (mConversationType == 1 && latestUnReadMessage != null) {
            sendReadReceipt(latestUnReadMessage.getSendTime(), latestUnReadMessage.getMessageId());
            latestUnReadMessage = null;
        } else if (mConversationType == 2 && unReadMsgList.size() > 0) {
            sendGroupReadReceipt(unReadMsgList);
            unReadMsgList.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mVisible = false;
    }

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private void onNewUserInfo(SimpleUserInfo simpleUserInfo) {
        if (mListAdapter != null) mListAdapter.onNewUserInfo(simpleUserInfo);
    }

    private void onReadReceipt(HReadReceiptMessage readReceiptMessage) {

        // Receipts for other conversations are ignored; the adapter marks messages read up to the
        // receipt's last read time and id.
        if (this.mTargetId.equals(readReceiptMessage.getTargetId())) {
            mListAdapter.setMessageRead(readReceiptMessage.getLastReadTime(), readReceiptMessage.getLastReadId());
        }
    }

    private void onGroupReadReceipt(HGroupReadReceiptMessage receiptMessage) {

        if (!this.mTargetId.equals(receiptMessage.getTargetId())) return;
        // The message is looked up by its id and the receipt's user id; if the adapter does not
        // hold it, the receipt is dropped without a redraw.
        MessageType messageType = mListAdapter.getMessageType(receiptMessage.getMsgId(), receiptMessage.getuId());
        if (messageType != null) {
            messageType.setReadNum(receiptMessage.getReadNum());
            messageType.setReadList(receiptMessage.getReadList());
            mListAdapter.replace(messageType);
            mListAdapter.notifyDataSetChanged();
        }
    }

    public String getTargetId() {
        return mTargetId;
    }

    public int getConversationType() {
        return mConversationType;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Presenter and view are created once and reused if the view is rebuilt; attachView must
        // run before any presenter request so its callbacks have a target.
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (view == null) {
            view = createView();
        }

        if (presenter != null && view != null) {
            presenter.attachView(view);
        }

        View v = inflater.inflate(R.layout.him_fr_conversation, container, false);
        ButterKnife.bind(this, v);
        lytMore = (LinearLayout) v.findViewById(R.id.lyt_more);
        mHimExtension = (HIMExtension) v.findViewById(R.id.him_extension);
        mHimExtension.setFragment(this);

        // Seventy density-independent pixels in screen pixels: at density 3.0 this is 210 px, the
        // upward drag that puts a voice recording into the cancel zone.
        mOffsetLimit = getActivity().getResources().getDisplayMetrics().density * 70;
        mMsgListView = v.findViewById(R.id.him_layout_msg_list);
        mList = (AutoRefreshListView) mMsgListView.findViewById(R.id.him_list);
        llToTopMsg = (LinearLayout) mMsgListView.findViewById(R.id.ll_to_top_msg);
        tvNumNewMsg = (TextView) mMsgListView.findViewById(R.id.tv_num_new_msg);
        mRltNewMessage = (RelativeLayout) mMsgListView.findViewById(R.id.him_rlt_new_message);
        mNewMsgNumberTV = (TextView) mMsgListView.findViewById(R.id.him_new_message_number);
        // Tapping the new-message banner jumps to the end of the list, hides the banner and resets
        // its counter.
        mRltNewMessage.setOnClickListener(view -> {
            mList.setSelection(mListAdapter.getCount());
            mRltNewMessage.setVisibility(View.GONE);
            mNewMessageCount = 0;
        });

        // Asks the list's parent not to intercept touch events, so the list keeps its own
        // scrolling.
        mList.requestDisallowInterceptTouchEvent(true);

        // Refresh triggers only from the start of the list, where older history is loaded;
        // onRefreshFromEnd below does nothing.
        mList.setMode(AutoRefreshListView.Mode.START);
        // Any touch on the list collapses the input extension; returning false leaves the event to
        // the list so scrolling and item clicks still work.
        mList.setOnTouchListener((view, event) -> {
            mHimExtension.collapseExtension();
            return false;
        });
        mList.addOnScrollListener(this);

        mListAdapter = onResolveAdapter(getActivity());
        // Row actions such as resend, portrait tap, receipt tap and long press come back through
        // onItemHandlerListener.
        mListAdapter.setOnItemHandlerListener(onItemHandlerListener);
        mList.setAdapter(mListAdapter);

        mList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                HIMConversationFragment.this.onRefresh();
            }

            @Override
            public void onRefreshFromEnd() {

            }
        });

        // First page is requested with the start id "-1"; on success the rows are added, the
        // selection moves to the end, a type 1 receipt is sent for the last loaded message, group
        // receipts go out, the unread banner is prepared and remote group history is tried.
        HandIM.getHistoryMessages(mConversationType, mTargetId, "-1", PAGE_COUNT, new ResultCallback<List<MessageType>>() {
            @Override
            public void onSuccess(int code, List<MessageType> messageTypes) {
                mListAdapter.addCollection(messageTypes);
                mListAdapter.notifyDataSetChanged();
                mList.setSelection(messageTypes.size());
                if (messageTypes != null && messageTypes.size() > 0) {
                    sendReadReceipt(messageTypes.get(messageTypes.size() - 1).getSendTime(), messageTypes.get(messageTypes.size() - 1).getMessageId());
                }
                // Safe to call for every type: sendGroupReadReceipt returns at once for type 1,
                // just as sendReadReceipt does nothing for other types.
                sendGroupReadReceipt(messageTypes);
                getUnReadNum();
                refreshHistoryFromRemote(true);
            }

            @Override
            public void onError(int code, String description) {

            }
        });
        // Each subscription delivers on the main thread and is collected in compositeDisposable,
        // which onDestroyView clears, so a rebuilt view holds only its own set of handlers.
        compositeDisposable.add(RxBus.get().register(IMMessageUpdateEvent.class, AndroidSchedulers.mainThread(), this::onNewMessage));
        compositeDisposable.add(RxBus.get().register(SimpleUserInfo.class, AndroidSchedulers.mainThread(), this::onNewUserInfo));
        compositeDisposable.add(RxBus.get().register(HReadReceiptMessage.class, AndroidSchedulers.mainThread(), this::onReadReceipt));
        compositeDisposable.add(RxBus.get().register(HGroupReadReceiptMessage.class, AndroidSchedulers.mainThread(), this::onGroupReadReceipt));
        compositeDisposable.add(RxBus.get().register(HRecallNtfMessage.class, AndroidSchedulers.mainThread(), this::onMessageRecall));

        return v;
    }

    private void getUnReadNum() {
        HandIM.getInstance().getConversationUnReadNum(mTargetId, mConversationType, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(int code, Integer integer) {
                // Posted to the list so setUpUnRead runs on the list's UI thread and reads visible
                // positions after the loaded rows were handed to it.
                mList.post(() -> setUpUnRead(integer));
            }

            @Override
            public void onError(int code, String description) {

            }
        });
    }

    /**
     * The banner appears only when there are more unread messages than visible rows. E.g. rows 10
     * to 25 visible gives 16, so 20 unread shows the banner.
     */
    private void setUpUnRead(int integer) {
        int firstVisibleItem = mList.getFirstVisiblePosition();
        int visibleNum = mList.getLastVisiblePosition() - firstVisibleItem + 1;
        if (integer > visibleNum) {
            llToTopMsg.setVisibility(View.VISIBLE);
            tvNumNewMsg.setText(String.format(Utils.getString(R.string.base_num_new_messages), integer));
            // The click listener captures this unread count, so the jump target is fixed when the
            // banner is shown.
            llToTopMsg.setOnClickListener(v -> setOnToUnRead(v, integer));
        }

    }

    private void setOnToUnRead(View v, int integer) {
        // Jump target counts back from the end: 100 rows with 20 unread gives position 80; when
        // the unread count exceeds the rows, the position is clamped to 0.
        int position = mListAdapter.getCount() - integer;
        mList.setSelection(position > 0 ? position : 0);
        int width = llToTopMsg.getWidth();
        // Slides the banner right by its own width over 400 ms, moving it off its place rather
        // than hiding it.
        llToTopMsg.animate().translationX(width).setDuration(400).start();
    }

    private MessageListAdapter.OnItemHandlerListener onItemHandlerListener = new MessageListAdapter.OnItemHandlerListener() {

        @Override
        public void onWarningViewClick(int position, MessageType msg, View v) {
            // Text messages are resent with textMessageCallback, so the resent copy goes through
            // onSending and is added again; other types pass no callback. The failed row is
            // removed only when HandIM accepts the resend.
            if (msg instanceof HTextMessage) {
                if (HandIM.resendMessage(msg, textMessageCallback)) {
                    mListAdapter.remove(position);
                }
            } else {
                if (HandIM.resendMessage(msg, null)) {
                    mListAdapter.remove(position);
                }
            }
        }

        @Override
        public void onPortraitViewClick(int position, MessageType msg, String name, View view) {
            // Opens the sender's profile through ARouter, passing the sender id, the shown name
            // and a flag marking the IM origin.
            ARouter.getInstance().build("/contact/employeedetail")
                    .withString("userId", msg.getSenderId())
                    .withString("employeeName", name)
                    .withBoolean("extra_from_im", true)
                    .navigation();
        }

        @Override
        public void onReceiptViewClick(int position, MessageType msg, View view) {
            // Opens the list of group members who read this message.
            GroupMsgReadListActivity.startActivity(HIMConversationFragment.this.getContext(), mTargetId, msg);

        }

        @Override
        public void onItemLongClick(int position, MessageType msg, View view) {
            onItemLongClick2(position, msg, view);
        }
    };

    private void onItemLongClick2(int position, MessageType msg, View view) {

        // Only these six message kinds get a menu; any other kind, such as a group notification,
        // is ignored.
        if (!(msg instanceof HVoiceMessage)
                && !(msg instanceof HImageMessage)
                && !(msg instanceof HTextMessage)
                && !(msg instanceof HFileMessage)
                && !(msg instanceof HRichTextMessage)
                && !(msg instanceof HMultiMessage)) {
            return;
        }

        // Own messages can be recalled within two minutes of sending
        boolean showRevert = msg.getSendTime() + 120 * 1000 >= System.currentTimeMillis() && mUserId.equals(msg.getSenderId());

        // Menus per kind: voice gives recall-or-delete, collect, multi-select; text adds copy and
        // forward in front; image, file and rich text add forward; a multi message gets only
        // recall-or-delete.
        String[] options = msg instanceof HVoiceMessage ?
                new String[]{showRevert ? Utils.getString(R.string.base_revert) : Utils.getString(R.string.base_delete),
                        Utils.getString(R.string.base_collect),
                        Utils.getString(R.string.base_mul_select)}
                : (msg instanceof HTextMessage ? new String[]{
                Utils.getString(R.string.base_copy),
                Utils.getString(R.string.base_forward),
                showRevert ? Utils.getString(R.string.base_revert) : Utils.getString(R.string.base_delete),
                Utils.getString(R.string.base_collect),
                Utils.getString(R.string.base_mul_select)}
                : ((msg instanceof HImageMessage) || (msg instanceof HFileMessage) || (msg instanceof HRichTextMessage)) ? new String[]{
                Utils.getString(R.string.base_forward),
                showRevert ? Utils.getString(R.string.base_revert) : Utils.getString(R.string.base_delete),
                Utils.getString(R.string.base_collect),
                Utils.getString(R.string.base_mul_select)} :
                new String[]{showRevert ? Utils.getString(R.string.base_revert) : Utils.getString(R.string.base_delete)});
        // Messages marked as from remote lose the delete entry; if that leaves nothing, as for a
        // remote multi message without recall, no menu is shown.
        if (msg.isFromRemote()) {
            List<String> list = new ArrayList<>();
            Collections.addAll(list, options);
            list.remove(Utils.getString(R.string.base_delete));
            options = list.toArray(new String[0]);

        }
        if (options.length == 0) return;
        final String[] finalOptions = options;
        // The dialog reports an index, mapped back to its label through finalOptions;
        // onOptionsItemClick then matches by label text, so all labels must differ.
        OptionsPopupDialog.newInstance(getActivity(), options).setOptionsPopupDialogListener(i -> onOptionsItemClick(position, finalOptions[i], msg)).show();

    }

    private void onOptionsItemClick(int position, String click, MessageType msg) {
        // Copy is offered only for HTextMessage, so the cast here holds.
        if (click.equals(Utils.getString(R.string.base_copy))) {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ((ClipboardManager) cmb).setText(((HTextMessage) msg).getText());
            Toast.makeText(getContext(), getString(R.string.base_has_copy), Toast.LENGTH_SHORT).show();

        } else if (click.equals(Utils.getString(R.string.base_forward))) {
            fordMessage(msg);
        } else if (click.equals(Utils.getString(R.string.base_revert))) {
            // Asks HandIM to recall; a file message with no url is also dropped from the list
            // right away, while other rows change when the HRecallNtfMessage arrives in
            // onMessageRecall.
            HandIM.getInstance().recallMessage(mTargetId, mConversationType, msg);
            if (msg instanceof HFileMessage && ((HFileMessage) msg).getUrl() == null) {
                mListAdapter.remove(msg);
                mListAdapter.notifyDataSetChanged();
            }
        } else if (click.equals(Utils.getString(R.string.base_delete))) {
            deleteMessage(msg);
        } else if (click.equals(Utils.getString(R.string.base_collect))) {
            collectMessage(msg);
        } else if (click.equals(Utils.getString(R.string.base_mul_select))) {
            // Enters multi-select: the host activity switches mode, the action bar replaces the
            // input extension, the pressed row is preselected and the list is anchored above the
            // action bar; closeMore undoes each step.
            if (getActivity() instanceof ConversationActivity) {
                ((ConversationActivity) getActivity()).changeToMulSelect(true);
            }
            lytMore.setVisibility(View.VISIBLE);
            mHimExtension.setVisibility(View.GONE);
            mListAdapter.addSelected(position);
            mListAdapter.updateSelectStatus(true);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMsgListView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.lyt_more);
        }
    }

    private void deleteMessage(MessageType msg) {

        // Repeats the kind check because the delayed handler also calls this with messages picked
        // in multi-select.
        if (!(msg instanceof HVoiceMessage)
                && !(msg instanceof HImageMessage)
                && !(msg instanceof HTextMessage)
                && !(msg instanceof HFileMessage)
                && !(msg instanceof HRichTextMessage)
                && !(msg instanceof HMultiMessage)) {
            return;
        }
        // Messages from remote are never deleted here, matching the menu, which drops delete for
        // them.
        if(msg.isFromRemote()){
            return ;
        }

        // Deletes through HandIM first, then removes the row and redraws.
        HandIM.deleteMessage(msg);
        mListAdapter.remove(msg);
        mListAdapter.notifyDataSetChanged();

    }

    private void collectMessage(MessageType msg) {

        // Unlike the menu filter, HMultiMessage is left out, so such a message is never collected
        // through this path.
        if (!(msg instanceof HVoiceMessage)
                && !(msg instanceof HImageMessage)
                && !(msg instanceof HTextMessage)
                && !(msg instanceof HFileMessage)
                && !(msg instanceof HRichTextMessage)) {
            return;
        }
        ArrayList<MessageType> messageTypes = new ArrayList<>();
        messageTypes.add(msg);
        // A single message is wrapped in a list for the presenter; the result comes back through
        // onCollect.
        getPresenter().collectMessage(messageTypes);
    }


    /**
     * Uses the hidden input extension as the sign of multi-select mode; when the extension is
     * visible this does nothing.
     */
    public void closeMore() {
        if (mHimExtension.getVisibility() != View.VISIBLE) {
            mHimExtension.setVisibility(View.VISIBLE);
            lytMore.setVisibility(View.GONE);
            mListAdapter.updateSelectStatus(false);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMsgListView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.him_extension);

        }

    }

    @OnClick(R2.id.him_iv_send_fordward)
    void onForward(View view) {

        // Type 2 conversations use the group label; any other type reads the user's name from the
        // host, which must be a ConversationActivity or the cast fails.
        String conversationName = getConversationType() == 2 ? Utils.getString(R.string.base_group) : ((ConversationActivity) getActivity()).getUserInfo().getName();
        // The presenter bundles the selected rows into one HMultiMessage; the forward screen opens
        // only when its message list is non-empty, and multi-select closes either way.
        HMultiMessage messages = getPresenter().getMultiMessages(mListAdapter.getSelectedList(), conversationName);
        if (messages.getMsgList() != null && messages.getMsgList().length() != 0) {
            MsgResendActivity.startActivity(getContext(), messages);
            closeMore();
        } else {
            closeMore();
        }

    }

    @OnClick(R2.id.him_iv_send_fav)
    void onCollection(View view) {
        ArrayList<MessageType> selectedList = mListAdapter.getSelectedList();
        getPresenter().collectMessage(selectedList);
        closeMore();
    }

    @OnClick(R2.id.him_iv_send_del)
    void onDelete(View view) {
        ArrayList<MessageType> selectedList = mListAdapter.getSelectedList();
        // Each selected message is queued to the handler 200 ms after the one before: the first at
        // 0 ms, the third at 400 ms. closeMore runs at once, before any deletion.
        int peroid = 200;
        for (int i = 0; i < selectedList.size(); i++) {
            Message message = new Message();
            message.obj = selectedList.get(i);
            message.what = 1;
            handler.sendMessageDelayed(message, i * peroid);
        }
        closeMore();
    }

    private void fordMessage(MessageType msg) {
        LogUtils.e(TAG, msg.getClass().getName() + "-");
        if (msg instanceof HRichTextMessage) {
            HRichTextMessage hRichTextMessage = (HRichTextMessage) msg;
            // Rich text whose forward field is "CURRENT_ENTERPRISE" goes to a contact picker
            // scoped to its tenant id; every other message goes to MsgResendActivity.
            if ("CURRENT_ENTERPRISE".equals(hRichTextMessage.getForward())) {
                ArrayList<MessageType> list = new ArrayList<>();
                list.add(hRichTextMessage);
                MsgResendContactActivity.startActivity(getContext(), hRichTextMessage.getTenantId(), list);
            } else
                MsgResendActivity.startActivity(getContext(), hRichTextMessage);
        } else {
            MsgResendActivity.startActivity(getContext(), msg);
        }
    }

    @Override
    public void onCollect(boolean success, String error) {
        // Success shows a centered custom toast built from base_rich_toast on the application
        // context; failure passes the error text to Toast(String).
        if (success) {
            Toast toast = new Toast(Hippius.getApplicationContext());
            toast.setView(View.inflate(getContext(), R.layout.base_rich_toast, null));
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Toast(error);
        }
    }

    private void sendGroupReadReceipt(List<MessageType> messageTypes) {
        // Sends a group receipt for received messages that need one and are not yet receipted; the
        // list is handed to HandIM even when empty.
        if (mConversationType == 1) return;
        ArrayList<MessageType> types = new ArrayList<>();
        for (MessageType msg : messageTypes) {

            if (msg.getMessageDirection() != MessageType.MessageDirection.RECEIVE) continue;
            if (!msg.isNeedReceipt() || msg.isReceipt()) continue;
            types.add(msg);
        }
        HandIM.getInstance().sendGroupReceiptMessage(mTargetId, types);
    }

    /**
     * Its first argument receives a send time at every call here, despite its name; only type 1
     * conversations send.
     */
    private void sendReadReceipt(long messageId, String id) {
        if (mConversationType == 1)
            HandIM.getInstance().sendReadReceiptMessage(mConversationType, mTargetId, messageId, id);
    }

    /**
     * Pulls earlier history from the server only when the oldest loaded row is a group
     * notification that invited this user into a group allowing new members to read history; the
     * request asks for messages before that notification's send time.
     */
    private boolean refreshHistoryFromRemote(boolean init) {
        boolean isFresh = true;
        if (mListAdapter.getItem(0) instanceof HGrpNtfMessage) {
            HGrpNtfMessage item = (HGrpNtfMessage) mListAdapter.getItem(0);
            if (canNewInviteVisitHistory(item)) {
                MsgRecordActivity.Direction direction = MsgRecordActivity.Direction.UP;
                getPresenter().getHistoryContext(mTargetId, mConversationType, item.getSendTime(), direction.name(), init);
            } else isFresh = false;
        } else isFresh = false;
        // True means a remote request was made, so onRefresh skips local paging and waits for
        // onMessageTypes.
        return isFresh;
    }

    private void onRefresh() {
        if (refreshHistoryFromRemote(false)) return;
        // Local paging starts from the oldest loaded message's id; the new page is put in front,
        // and selecting its size keeps the row that was on top in view.
        HandIM.getHistoryMessages(mConversationType, mTargetId, mListAdapter.getItem(0).getMessageId(), PAGE_COUNT, new ResultCallback<List<MessageType>>() {
            @Override
            public void onSuccess(int code, List<MessageType> messageTypes) {
                HIMConversationFragment.this.mList.onRefreshComplete();
                HIMConversationFragment.this.mListAdapter.addCollection(messageTypes, 0);
                HIMConversationFragment.this.mListAdapter.notifyDataSetChanged();
                HIMConversationFragment.this.mList.setSelection(messageTypes.size());

            }

            @Override
            public void onError(int code, String description) {
                HIMConversationFragment.this.mList.onRefreshComplete();
            }
        });
    }

    private boolean canNewInviteVisitHistory(HGrpNtfMessage item) {
        // Needs group info that allows new-member history, an operation ending in "invite" and
        // this user's id among the invited ids; any missing piece gives false.
        if (mIMGroupInfo == null || !mIMGroupInfo.getCanNewMemberFindHistory()) {
            return false;
        } else {
            if (item.getOperation().endsWith("invite")) {
                if (item.getUserIds() != null) {
                    String[] ids = item.getUserIds();
                    for (String id : ids) {
                        if (mUserId.equals(id)) return true;
                    }
                    return false;
                } else {
                    return false;
                }
            } else return false;
        }
    }

    @Override
    public void onMessageTypes(boolean success, String error, ArrayList<MessageType> messages, String direction, boolean init) {
        if (success) {
            mList.onRefreshComplete(0, 51, false);
            mListAdapter.addCollection(messages, 0);
            mListAdapter.notifyDataSetChanged();
            if (!init) {
                mList.setSelection(messages.size());
            } else {
                mList.setSelection(mListAdapter.getCount());
            }
        } else {
            mList.onRefreshComplete();
        }
    }

    @Override
    public void onVoiceMessage(HVoiceMessage message) {
        // A voice message update from the presenter replaces its row and redraws.
        mListAdapter.replace(message);
        mListAdapter.notifyDataSetChanged();

    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has assigned mHimExtension, which is when the extension can take
        // its conversation and this listener.
        mHimExtension.setConversation();
        mHimExtension.setExtensionClickListener(this);

    }

    public MessageListAdapter onResolveAdapter(Context context) {
        MessageListAdapter messageListAdapter = new MessageListAdapter(context);
        return messageListAdapter;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the URI so onCreate can restore the conversation after recreation.
        outState.putParcelable("HIM_URI", mUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions
            , @NonNull int[] grantResults) {
        // Request 100 is the voice-permission request below; only the first result is checked, and
        // a denial shows a toast instead of passing to the parent.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), getResources().getString(R.string.him_permission_grant_needed), Toast.LENGTH_SHORT).show();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void afterTextChanged(View view, Editable text) {
        // Emptying the input drops every collected mention, so a later message does not carry old
        // ones.
        if (text.toString().length() == 0) {
            atInfo.clear();
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int count, int after) {
        // Mentions apply to type 2 only: when characters were added and the character at start is
        // '@', GroupAtActivity opens with request 20481, handled in onActivityResult.
        if (mConversationType != 2) return;
        if (after > 0 && text.toString().length() > 0 && start < text.toString().length()) {
            char c = text.toString().charAt(start);
            if (c == "@".charAt(0)) {
                GroupAtActivity.startActivityForResult(getActivity(), mTargetId, 20481);
            }
        }
    }

    @Override
    public void onSwitchToggleClick(View v, ViewGroup mInputGroup) {

    }

    @Override
    public void onSendToggleClick(View v, String text) {
        // Null, empty and whitespace-only text is rejected with a toast before anything is sent.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            Toast.makeText(getContext(), "消息不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // atInfo is filtered against the final text, then copied into a new ATInfo so the sent
        // message gets its own mention object, separate from the one the input keeps using.
        atInfo.filterAtInfo(text);
        ATInfo info = new ATInfo();
        info.addUsers(atInfo.getUsers());
        info.setAtAll(atInfo.isAtAll());

        HandIM.sendTextMessage(mTargetId, mConversationType, text, info, textMessageCallback);
    }

    /**
     * Shared by new sends and text resends: onSending adds the row as SENDING and scrolls to the
     * end, while onSent and onError replace it with SENT or FAIL.
     */
    private MessageCallback textMessageCallback = new MessageCallback() {
        @Override
        public void onSend(MessageType message) {
        }

        @Override
        public void onSending(MessageType message) {

            message.setSendStatus(MessageType.SentStatus.SENDING);
            mListAdapter.add(message);
            mListAdapter.notifyDataSetChanged();
            // The transcript mode is changed only around this scroll and set back to 0 right
            // after.
            mList.setTranscriptMode(2);
            mList.smoothScrollToPosition(mList.getCount());
            mList.setTranscriptMode(0);
        }

        @Override
        public void onSent(MessageType message) {
            message.setSendStatus(MessageType.SentStatus.SENT);
            mListAdapter.replace(message);
            mListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(MessageType message) {
            message.setSendStatus(MessageType.SentStatus.FAIL);
            mListAdapter.replace(message);
            mListAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onPluginClicked(IPluginModule pluginModule, int position) {

    }

    @Override
    public void onPluginToggleClick(View v, ViewGroup mInputGroup) {

    }

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup mInputGroup) {

    }

    @Override
    public void onExtensionExpanded(int h) {
        // Opening the extension scrolls the list to its last row so the newest message stays in
        // view above it.
        mList.setSelection(mListAdapter.getCount());
    }

    @Override
    public void onExtensionCollapsed() {

    }

    @Override
    public void onImageResult(List<Uri> select, boolean original) {

    }

    @Override
    public void onLocationResult(double latitude, double longitude, String address, Uri uri) {

    }

    @Override
    public void onMenuClick(int root, int sub) {

    }

    public void updateBannedStatus(BanStatus banStatus) {
        // Stores the status and passes both flags to the extension; banStatus must not be null.
        mBanStatus = banStatus;
        mHimExtension.baned(banStatus.isAllBanned(), banStatus.isBanned());
    }

    @Override
    public void onEditTextClick(EditText editText) {

    }

    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {

        String[] perms = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // Without all three permissions, only ACTION_DOWN asks for them; the rest of the gesture
        // is ignored.
        if (!hasPermissions(perms)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                requestPermissions(perms, 100);

        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                // When the audio mode is not normal, recording does not start and a toast explains
                // why.
                if(audioManager.getMode() != AudioManager.MODE_NORMAL){
                    Toast.makeText(getContext(),getContext().getString(R.string.him_voip_occupying),Toast.LENGTH_SHORT).show();
                    return;
                }
                // Playback stops before recording starts; the down Y is stored as the base for
                // later drag checks.
                AudioPlayManager.getInstance().stopPlay();
                AudioRecordManager.getInstance().startRecord(v.getRootView(), mTargetId, mConversationType);
                mLastTouchY = event.getY();
                mUpDirection = false;
                ((AppCompatTextView) v).setText(R.string.him_audio_input_hover);

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Dragging up past the limit enters the cancel zone once: with a limit of 210 px,
                // down at Y 1000 and a move to 780 gives 220, which is over 210.
                if ((mLastTouchY - event.getY()) > mOffsetLimit && !mUpDirection) {
                    AudioRecordManager.getInstance().willCancelRecord();
                    mUpDirection = true;
                    ((AppCompatTextView) v).setText(R.string.him_audio_input);

                } else if ((event.getY() - mLastTouchY) > -mOffsetLimit && mUpDirection) {
                    // Back out of the cancel zone once the finger is less than the limit above the
                    // down point: a move to Y 900 gives -100, which is over -210.
                    AudioRecordManager.getInstance().continueRecord();
                    mUpDirection = false;
                    ((AppCompatTextView) v).setText(R.string.him_audio_input_hover);

                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Up or cancel stops recording in either zone; the manager already heard
                // willCancelRecord or continueRecord during the drag.
                AudioRecordManager.getInstance().stopRecord();
                ((AppCompatTextView) v).setText(R.string.him_audio_input);

            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    // Deletes the selected messages one by one, spaced by the delay given in onDelete
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1, queued by onDelete, is handled; other codes fall through.
            switch (msg.what) {
                case 1:
                    MessageType obj = (MessageType) msg.obj;
                    deleteMessage(obj);
                    break;
            }
        }
    };

    public void onNewMessage(IMMessageUpdateEvent imMessageUpdateEvent) {
        MessageType messageType = imMessageUpdateEvent.getMessageType();
        // Events for other conversations, or with no message, are ignored; so is anything before
        // the adapter exists.
        if (mListAdapter != null && (messageType != null && mTargetId != null && mTargetId.equals(messageType.getTargetId()))) {
            if (messageType instanceof HFileMessage) {
                HFileMessage hFileMessage = (HFileMessage) messageType;
                LogUtils.e("HandIM", hFileMessage.getMessageId() + "=====" + hFileMessage.getProgress());
            }

            if (messageType instanceof HGrpNtfMessage) {
                HGrpNtfMessage hGrpNtfMessage = (HGrpNtfMessage) messageType;

                // A ban flag sets this user's ban directly; an all-ban flag bans this user unless
                // they are the operator, and lifting it clears the ban.
                if (mBanStatus == null) mBanStatus = new BanStatus();
                if (hGrpNtfMessage.getBan() != null) {
                    mBanStatus.setBanned(hGrpNtfMessage.getBan());
                    updateBannedStatus(mBanStatus);
                }
                if (hGrpNtfMessage.getAllBan() != null) {
                    mBanStatus.setAllBanned(hGrpNtfMessage.getAllBan());
                    if (hGrpNtfMessage.getAllBan()) {
                        mBanStatus.setBanned(!TextUtils.equals(hGrpNtfMessage.getOperatorUserId(), mUserId));
                    } else {
                        mBanStatus.setBanned(false);
                    }

                    updateBannedStatus(mBanStatus);
                }
                // Operations ending in "change" ask the host activity to refresh the ban status;
                // that cast needs a ConversationActivity host.
                if (hGrpNtfMessage.getOperation().endsWith("change")) {
                    ((ConversationActivity) getActivity()).updateBanStatus();
                }

            }
            // Both directions replace or place the row by id; only received messages go on to
            // receipt handling.
            if (messageType.getMessageDirection() == MessageType.MessageDirection.RECEIVE) {
                mListAdapter.replaceById(messageType);
                setReadReceipt(messageType);
            } else {
                mListAdapter.replaceById(messageType);
            }
            mListAdapter.notifyDataSetChanged();
            // When more than two rows lie below the last visible one and the message was not sent
            // by this side, the banner counts it: 50 rows with row 45 last visible gives 4.
            // Otherwise the list scrolls to the end.
            if (mList.getCount() - mList.getLastVisiblePosition() > 2 && MessageType.MessageDirection.SEND != messageType.getMessageDirection()) {
                mNewMessageCount++;
                if (mNewMessageCount > 0) {
                    mRltNewMessage.setVisibility(View.VISIBLE);
                    mNewMsgNumberTV.setText("" + mNewMessageCount);
                }
            } else {
                mList.setTranscriptMode(2);
                mList.smoothScrollToPosition(mList.getCount());
                mList.setTranscriptMode(0);
            }
        }
    }

    private void setReadReceipt(MessageType messageType) {

        // Type 1 holds only the latest unseen message, while groups keep all of them.
        // setNeedReceipt(true) lets a group message pass the filter in
        // sendGroupReadReceipt, now or when held until onResume.
        if (mConversationType == 1) {
            if (mVisible) sendReadReceipt(messageType.getSendTime(), messageType.getMessageId());
            else latestUnReadMessage = messageType;
        } else {
            if (mVisible) {
                ArrayList<MessageType> list = new ArrayList<>();
                messageType.setNeedReceipt(true);
                list.add(messageType);
                sendGroupReadReceipt(list);
            } else {
                messageType.setNeedReceipt(true);
                unReadMsgList.add(messageType);
            }
        }
    }

    private void onMessageRecall(HRecallNtfMessage recallNtfMessage) {
        // Failed recalls change nothing; a successful one replaces the message body in its row.
        if (recallNtfMessage.isSuccess()) {
            mListAdapter.replaceBody(recallNtfMessage);
            mListAdapter.notifyDataSetChanged();
        }
    }

    public void updateGroupInfo(IMGroupInfo groupInfo) {
        // Stored for canNewInviteVisitHistory and passed to the adapter when it already exists.
        mIMGroupInfo = groupInfo;
        if (mListAdapter != null)
            mListAdapter.setGroupInfo(groupInfo);
    }

    @Override
    public void onDestroyView() {
        // Clears every RxBus subscription and stops playback before the view goes away.
        if (compositeDisposable != null) compositeDisposable.clear();
        AudioPlayManager.getInstance().stopPlay();
        super.onDestroyView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // When scrolling stops with the last row visible, the new-message counter and banner
            // are reset.
            if (mList.getLastVisiblePosition() == (mList.getCount() - 1)) {
                mNewMessageCount = 0;
                mRltNewMessage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extension gets every result first; request 20481 is the mention picker started in
        // onTextChanged.
        mHimExtension.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20481 && resultCode == Activity.RESULT_OK) {
            ArrayList<IMGroupInfo.User> users = data.getParcelableArrayListExtra("EXTRA_AT_LIST");
            final boolean atAll = data.getBooleanExtra("EXTRA_AT_ALL", false);
            setATContent(users, atAll);
        }
    }

    private void setATContent(ArrayList<IMGroupInfo.User> users, boolean atAll) {
        // Picked users and the all flag are added to atInfo before the input text is built.
        atInfo.addUsers(users);
        atInfo.setAtAll(atAll);
        if (users != null && users.size() > 0) {
            String content = "";
            for (IMGroupInfo.User user : users) {
                String atTag = atInfo.getATTag(user);
                if (StringUtils.isEmpty(atTag)) continue;
                // The first tag gets no '@' and later tags do, each with a trailing space: tags
                // "a" and "b" give "a @b ". Empty tags are skipped and do not count as first.
                if (content.length() == 0) {
                    content = content + atTag + " ";

                } else
                    content = content + "@" + atTag + " ";
            }
            mHimExtension.setInputText(content);

        } else if (atAll) {
            // The all-members label is used only when no users were picked.
            mHimExtension.setInputText(Utils.getString(R.string.him_all_member) + " ");

        }
    }

    @Override
    protected HIMConvFragPresenter createPresenter() {
        return new HIMConvFragPresenter();
    }

    @Override
    public HIMConvFragPresenter getPresenter() {
        // Null until onCreateView has created the presenter.
        return presenter;
    }

    @Override
    protected IHIMConversationFragment createView() {
        return this;
    }

    @Override
    public boolean onBackPressedSupport() {
        // In multi-select, back leaves that mode, resets the host's select state and is consumed;
        // otherwise the default handling applies.
        if (mHimExtension.getVisibility() != View.VISIBLE) {
            closeMore();
            if (getActivity() instanceof ConversationActivity) {
                ((ConversationActivity) getActivity()).changeToMulSelect(false);
            }
            return true;
        }
        return super.onBackPressedSupport();
    }
}
