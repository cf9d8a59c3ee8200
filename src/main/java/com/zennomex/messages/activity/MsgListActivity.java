/*
 * Shows one message channel's conversation as a scrolling list. Pull-to-refresh pages in older
 * messages and load-more pages in newer ones, and each page comes from either the presenter's
 * local cache or the network, chosen by flags that earlier pages set. One list, `messages`, is
 * shared with the adapter: every presenter callback (initial load, refresh, load more, jump to the
 * first unread, send result) changes that list and then notifies the adapter. RxBus new-message
 * and pass-through events feed the same paths. The bottom bar switches between channel menu
 * buttons and a text input. onBindView must read the intent before init, because init and the
 * presenter both use the group info.
 */
package com.zennomex.messages.activity;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.barlibrary.ImmersionBar;
import com.zennomex.baselibrary.DialogBottomGray;
import com.zennomex.baselibrary.NewMessageEvent;
import com.zennomex.baselibrary.activity.BaseAppActivity;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.GroupMsgMenus;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.rxbus.MessageUpdateEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.baselibrary.widget.OptionsPopupDialog;
import com.zennomex.im.activity.MsgResendActivity;
import com.zennomex.im.activity.MsgResendContactActivity;
import com.zennomex.im.message.HRichTextMessage;
import com.zennomex.im.model.MessageType;
import com.zennomex.messages.R;
import com.zennomex.messages.R2;
import com.zennomex.messages.adapter.MsgListAdapter;
import com.zennomex.messages.adapter.OnSubItemLongClickListener;
import com.zennomex.messages.presenter.MsgListActPresenter;
import com.zennomex.pushlibrary.PassThroughMessage;
import com.zennomex.webview.WebActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The generic arguments pair the presenter type with the view interface that createView answers
 * with this activity, so the presenter calls back into the on… methods below.
 */
public class MsgListActivity extends BaseAppActivity<MsgListActPresenter , IMsgListActivity > implements IMsgListActivity{

    private static final String TAG = "MsgListActivity";
    /**
     * Also marks the end of data: a refresh or load-more page with fewer than this many messages
     * turns off further pulling in that direction.
     */
    private static final int LOAD_NUM = 10; // 加载个数
    /**
     * Intent extra keys shared by startActivity, which writes them, and readIntent, which reads
     * them back.
     */
    private static final String EXTRA_MSG_GROUP_INFO = "extra_msg_group_info";
    private static final String EXTRA_TENANT_ID = "extra_tenant_id";

    @BindView(R2.id.header_bar)
    HeaderBar headerBar;
    @BindView(R2.id.rcv_msg)
    RecyclerView rcvMsg;
    @BindView(R2.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R2.id.edt_input)
    EditText edtInput;
    @BindView(R2.id.rlt_new_msg_num)
    RelativeLayout rltNewMsgNum;
    @BindView(R2.id.iv_menu)
    ImageView ivMenu;
    @BindView(R2.id.ll_bottom_menu)
    LinearLayout llBottomMenu;
    @BindView(R2.id.ll_bottom_input)
    LinearLayout llBottomInput;
    @BindView(R2.id.tv_send)
    TextView tvSend;
    @BindView(R2.id.ll_menu_container)
    LinearLayout llMenuContainer;
    /**
     * Filled by ARouter.inject in onBindView. Every use checks it for null, because injection may
     * leave it empty.
     */
    @Autowired
    IAppsProvider iAppsProvider;
    @BindView(R2.id.tv_news_new_msg_tip)
    TextView tvNewMsgNumTip;
    @BindView(R2.id.ll_to_top_message)
    LinearLayout llToTopMsg;
    @BindView(R2.id.tv_num_new_message)
    TextView tvNumNewMsg;

    /**
     * Read from the intent before init. Almost every method uses it without a null check, so the
     * activity must be started with a group.
     */
    private MsgGroupInfo msgGroupInfo;
    /**
     * Created lazily by onMenuMsg and reused after that. It is dismissed when a new-message event
     * arrives or the menu message request fails.
     */
    private Dialog bottomDialog;

    private LinearLayoutManager linearLayoutManager;
    private MsgListAdapter msgListAdapter;

    /**
     * Set true when a network page was not yet cached or the cache ran short. Set false when the
     * oldest message of a page already exists in the database, so later refreshes can read older
     * pages from the cache.
     */
    private boolean refreshFromNet ; // 刷新从网络拿数据
    /**
     * Set false when the newest message of a network page is already cached, and true otherwise.
     */
    private boolean loadFromNet ;  // 加载更多从网络拿数据
    /**
     * Set by onInitError and onDataError. Only the field initializer makes it false, so after the
     * first failure every later refresh and load reads the cache only.
     */
    private boolean netError = false;

    /**
     * The same instance is passed to the adapter, so a change here plus a notify call updates the
     * screen. Index 0 holds the oldest message and the end the newest. The list may also hold one
     * divider item with UIType 1 and no id.
     */
    private ArrayList<Message> messages = new ArrayList<>();

    /**
     * Holds the two RxBus subscriptions made in onBindView. It is cleared in onDestroy.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * The oldest message of the last network refresh page that had no cached neighbour. The next
     * network refresh first passes it to updateMessageOldFlag, then saves the new page.
     */
    private Message lastMessageOldNoCache; // 最后一条旧消息在没有缓存id
    /**
     * The load-more counterpart: the newest message of the last uncached network page, passed to
     * updateMessageNewFlag before the next network page is saved.
     */
    private Message lastMessageNewNoCache; // 最后一条新消息的没有缓存id

    /**
     * True after onJumpToTop, when the list does not reach the newest message. While it is set,
     * incoming messages only raise the tip counter and are not appended. arrivedBottom or a tap on
     * the tip clears it.
     */
    private boolean topFlag =false;

    /**
     * Drives the jump-to-unread pill and the new-message tip from the user's scrolling.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // canScrollVertically(1) is false only when the list cannot move further down, that
            // is, when the newest rows are showing.
            if (!recyclerView.canScrollVertically(1)) {
                showToTop();
            }else {
                closeToTop();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // A downward scroll of more than 10 pixels while the tip is visible hides the tip and
            // resets its count to zero.
            if (dy > 10) {
                if (rltNewMsgNum.getVisibility() == View.VISIBLE) {
                    showNewTip(false , 0);
                }
            }
        }
    };

    /**
     * Once this is false (after any pull-to-refresh or a tap on the pill), showToTop does nothing,
     * so the pill stays hidden for the rest of the screen's life.
     */
    private boolean toTopClosedEnable = true;
    /**
     * Whether the pill has been slid off screen. init sets it from the unread count.
     */
    private boolean  toTopClosed = false;

    /**
     * Id of the newest message known to belong at the bottom. When null it defaults to the group's
     * latest message id. onNewMsgAccept and arrivedBottom compare rows against it.
     */
    private String latestMessageId = null;
    /**
     * The newest message saved so far. The next saved new message first passes this one to
     * updateMessageNewFlag.
     */
    private Message latestMessage = null;
    /**
     * 启动当前activity
     */
    public static void startActivity(Activity activity , MsgGroupInfo msgGroupInfo  ,String tenantId) {
        // The group info travels as a Parcelable extra and the tenant id as a string. readIntent
        // unpacks both.
        Intent intent = new Intent(activity, MsgListActivity.class);
        intent.putExtra(EXTRA_MSG_GROUP_INFO, msgGroupInfo);
        intent.putExtra(EXTRA_TENANT_ID,tenantId);
        activity.startActivity(intent);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_activity_list;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Must run first so that iAppsProvider is set before menu or card clicks use it.
        ARouter.getInstance().inject(this);
        // Must come before init, which reads msgGroupInfo and tenantId to build the adapter.
        readIntent(getIntent());
        getPresenter().setMsgGroupInfo(msgGroupInfo);
        init();
        // The answer arrives asynchronously in onMsgGroupMenus.
        getPresenter().getGroupMenus(msgGroupInfo);
        // Placed after init because init creates the adapter.
        msgListAdapter.setOnLongItemClickListener(onLongItemClickListener);
        // The event bus carries new messages for every group. Only events whose group id matches
        // this screen reload a message.
        compositeDisposable.add(RxBus.get().register(NewMessageEvent.class , AndroidSchedulers.mainThread() , new Consumer<NewMessageEvent>() {
            @Override
            public void accept(NewMessageEvent newMessageEvent) throws Exception {
                if (msgGroupInfo.getGroupId().equals(newMessageEvent.getGroupId())) {
                    onNewMessages(newMessageEvent);
                }
            }
        }));
        compositeDisposable.add(RxBus.get().registerSticky(
                PassThroughMessage.class, AndroidSchedulers.mainThread(),
                passThroughMessage -> {
                    onAcceptPassThroughMessage(passThroughMessage);
                }));

        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init();
        // Lets long input wrap, so the field grows to at most three lines instead of scrolling
        // sideways.
        edtInput.setHorizontallyScrolling(false);
        edtInput.setMaxLines(3);
    }

    /**
     * 接收透传消息
     * @param passThroughMessage 透传消息
     */
    private void onAcceptPassThroughMessage(PassThroughMessage passThroughMessage) {
        // Only two system bodies are handled: a recall, whose extra is a JSON text with messageId,
        // and a new-message notice. Other pass-through types are ignored.
        if ("SYSTEM".equals(passThroughMessage.getType())&&"APP_MESSAGE_RECALL".equals(passThroughMessage.getBody())) {
            if(passThroughMessage.getExtra()==null) return;
            String id = passThroughMessage.getExtra().toString();
            try {
                JSONObject jsonObject = new JSONObject(id);
                String messageId = jsonObject.optString("messageId","");
                // The presenter is told of the recall first. The on-screen copy is then switched
                // by getRevertMsgPosition.
                getPresenter().setMessageRevert(messageId);
                int position = getRevertMsgPosition(messageId);
                // A recalled message that is not loaded gives -1, so nothing is redrawn.
                if (position >= 0 && position < messages.size()) {
                    msgListAdapter.notifyItemChanged(position);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if("SYSTEM".equals(passThroughMessage.getType())&&"APP_NEW_MESSAGE".equals(passThroughMessage.getBody())){
            LogUtils.e(TAG,"ssssssdfsdafdsafasd");
            // Loads the page after the newest shown message. The RefreshLayout argument is unused
            // on this path, so null is passed.
            onLoadMoreListener(null);
        }
    }

    /**
     * 得到撤回消息在消息列表中的下标
     * @param messageId 之前消息ID
     * @return 消息的下标
     */
    private int getRevertMsgPosition(String messageId) {
        // A linear scan. As a side effect it changes the matched message's type to REVERT, so the
        // following notifyItemChanged draws it as recalled.
        for (int i = 0; i < messages.size(); i++) {
            if (messageId.equals(messages.get(i).getMessageId())) {
                messages.get(i).setMessageTypeCode(Message.MessageType.REVERT);
                return i;
            }
        }
        return -1;
    }

    /**
     * 处理新消息
     * @param newMessageEvent 新消息
     */
    private void onNewMessages(NewMessageEvent newMessageEvent) {
        // Closes any open menu message dialog so it does not sit over the list when the list
        // changes.
        if (this.bottomDialog!=null&&this.bottomDialog.isShowing()) {
            this.bottomDialog.dismiss();
        }
        // Asks for one message ending at the new id. If the list is not empty, onInit hands the
        // result to onNewMsgAccept. If it is empty, the result is treated as the first load.
        getPresenter().init("old", 1 , msgGroupInfo.getGroupId() , newMessageEvent.getNewMsgId());
    }

    private void readIntent(Intent intent) {
        msgGroupInfo = intent.getParcelableExtra(EXTRA_MSG_GROUP_INFO);
        // Stored in the tenantId field declared further down, which is later passed to the
        // adapter, web pages and forwarding screens.
        tenantId = intent.getStringExtra(EXTRA_TENANT_ID);
    }

    private void init() { // 消息群组(频道)基本信息回显处理
        headerBar.setTitle(msgGroupInfo.getGroupName());
        headerBar.setIvRightClickListener(this::onBarRightClickListener);
        // The adapter gets the shared messages list, not a copy, so every later addAll or remove
        // shows after a notify call.
        msgListAdapter = new MsgListAdapter(this, messages , msgGroupInfo , tenantId);

        linearLayoutManager = new LinearLayoutManager(this);
        rcvMsg.setLayoutManager(linearLayoutManager);
        rcvMsg.setAdapter(msgListAdapter);
        refresh.setOnRefreshListener(this::onRefreshListener);
        refresh.setOnLoadMoreListener(this::onLoadMoreListener);

        // With unread messages the first page is fetched from the network, ending at the latest
        // message. With none, the cache is used first.
        if (msgGroupInfo.getUnreadMessageCount() > 0) {// 有未读消息数
            getPresenter().init("old", LOAD_NUM , msgGroupInfo.getGroupId() , msgGroupInfo.getLatestMessage().getMessageId());
        }else {
            onInitFromCache();
        }

        // The pill starts hidden when the first page of LOAD_NUM messages already covers all
        // unread ones. For example, 8 unread gives true.
        toTopClosed = msgGroupInfo.getUnreadMessageCount() <=LOAD_NUM;
        // Shows the unread messages beyond the first page. For example, 25 unread minus 10 gives
        // 15.
        tvNumNewMsg.setText(String.format(Utils.getString(R.string.base_num_new_messages),  msgGroupInfo.getUnreadMessageCount() - LOAD_NUM));

        rcvMsg.addOnScrollListener(onScrollListener);
    }

    public void onBarRightClickListener(View view) { // 跳转到频道信息页面
        ChannelDetailActivity.startActivity(this, msgGroupInfo);
    }

    private void onRefreshListener(RefreshLayout refreshLayout) { // 下拉刷新
        String startMessageId = null;
        // An empty list, or one holding only a divider, leaves startMessageId null, and the
        // spinner is simply stopped.
        if (messages.size() > 0 && messages.get(0).isMessage()) { //第一条是对话消息
            startMessageId = messages.get(0).getMessageId();
        }else if (messages.size() > 1) { //第一条是分隔符
            startMessageId = messages.get(1).getMessageId();
        }

        if (startMessageId != null) {
            doRefresh(startMessageId);
        } else {
            refresh.finishRefresh();
        }
    }

    /**
     * 刷新消息 或直接去网络
     * @param startMessageId 起始消息ID
     */
    private void doRefresh(String startMessageId) {
        // After any pull-to-refresh, showToTop can no longer bring the pill back.
        toTopClosedEnable = false;
        if (refreshFromNet && !netError) {
            getPresenter().refresh(LOAD_NUM , msgGroupInfo.getGroupId() , startMessageId);
        }else {
            // The cache read returns messages older than startMessageId. onRefreshFromCache may
            // still fall through to the network.
            onRefreshFromCache(startMessageId , ((MsgListActPresenter)getPresenter()).refreshMessagesFromCache(startMessageId));
        }
    }

    /**
     * Nullable because the pass-through handler calls it directly with null.
     */
    private void onLoadMoreListener(@Nullable RefreshLayout refreshLayout) { // 上拉加载

        String startMessageId = null;
        if (messages.size() > 0) {
            // The newest row is always a real message: containLastReadMessage never puts the
            // divider last, so this id is never the divider's missing id.
            startMessageId = messages.get(messages.size() -1).getMessageId();
        }

        if (startMessageId != null) {
            doLoad(startMessageId);
        } else {
            refresh.finishLoadMore();
        }
    }

    /**
     * 加载消息 或直接去网络
     * @param startMessageId 起始消息ID
     */
    private void doLoad(String startMessageId) {
        // Mirrors doRefresh for newer messages, using loadFromNet instead of refreshFromNet.
        if (loadFromNet && !netError) {
            getPresenter().loadMore(LOAD_NUM , msgGroupInfo.getGroupId() , startMessageId);
        }else {
            onLoadFromCache(startMessageId , ((MsgListActPresenter)getPresenter()).loadMessagesFromCache(startMessageId));
        }
    }

    @OnClick(R2.id.ll_to_top_message)
    void on2TopUnReadMsg() {
        // Scrolls to the oldest row, blocks the pill from coming back, and asks for a page
        // starting at the last read message. The result arrives in onJumpToTop.
        rcvMsg.smoothScrollToPosition(0);
        toTopClosedEnable = false;
        closeToTop();
        getPresenter().jumpTop(LOAD_NUM , msgGroupInfo.getGroupId() , msgGroupInfo.getLastReadMessageId());
    }

    /**
     * 关闭
     */
    private void closeToTop() {
        // The guard stops repeated slide animations. The pill moves right by its own width, which
        // puts it just off its own position.
        if (!toTopClosed) {
            toTopClosed = true;
            int width = llToTopMsg.getWidth();
            llToTopMsg.animate().translationX(width).setDuration(400).start();
        }
    }

    private void showToTop() {
        // Slides the pill back only if it is hidden and no refresh or pill tap has turned this
        // off.
        if (toTopClosed && toTopClosedEnable) {
            toTopClosed = false;
            llToTopMsg.animate().translationX(0).setDuration(400).start();
        }
    }

    private String tenantId;


    @Override
    protected AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String path) {
        if (iAppsProvider != null) {
            return iAppsProvider.getMaintenanceInfoByMenuId(path);
        }else {
            return null;
        }
    }

    @Override
    protected MsgListActPresenter createPresenter() {
        return new MsgListActPresenter();
    }

    @Override
    protected IMsgListActivity createView() {
        return this;
    }

    @Override
    public void onInit(ArrayList<Message> messages) { // 初始化加载完成

        // An empty or null reply changes nothing, so the cache or error path stays in charge.
        if (messages == null || messages.size() == 0) return;

        // Only the first element of this reply is used on that path, which matches the one-message
        // request made in onNewMessages.
        if (this.messages.size() > 0) { // 说明已经有新消息来了
            onNewMsgAccept(messages);
            return ;
        }else {
            latestMessage = messages.get(messages.size() - 1);
        }

        // Marks the group read up to the newest message of the page.
        getPresenter().setMessagesRead(msgGroupInfo.getGroupId(), messages.get(messages.size() - 1).getMessageId());

        // More unread messages than one page means some are above this page, so the pill is
        // offered.
        llToTopMsg.setVisibility(msgGroupInfo.getUnreadMessageCount() > LOAD_NUM ? View.VISIBLE : View.GONE);

        // The oldest message of the page decides where older pages come from. If it is already
        // cached, refresh reads the cache. If not, the page is saved, its oldest message becomes
        // the boundary, and refresh goes to the network.
        if (getPresenter().isMsgExist(messages.get(0))) { // 刷新时第一条数据进行判断
            ((MsgListActPresenter) getPresenter()).saveMessages(messages , false , true);
            refreshFromNet = false;
        }else { // 存储数据到数据库
            ((MsgListActPresenter) getPresenter()).saveMessages(messages , true ,true);
            lastMessageOldNoCache = messages.get(0);
            refreshFromNet = true;
        }

        loadFromNet = true; // 只要这里不出错就能加载
        this.messages.clear(); // 能从网络获取到新的数据，先删后加
        // Inserts the unread divider into the incoming page before it joins the shared list.
        containLastReadMessage(messages);
        this.messages.addAll(messages); // 加入数据源
        // Jumps to the last row so the newest message is shown after the first load.
        rcvMsg.scrollToPosition(msgListAdapter.getItemCount() - 1);
        msgListAdapter.notifyDataSetChanged(); // 刷新UI

    }

    /**
     * 处理新消息接收
     *
     * @param messagesNew 新消息
     */
    public void onNewMsgAccept(ArrayList<Message> messagesNew) {
        // The previous newest message gets its new flag updated before the incoming message is
        // saved as the newest.
        if (latestMessage!=null) {
            getPresenter().updateMessageNewFlag(latestMessage);
        }
        ((MsgListActPresenter)getPresenter()).saveMessages(messagesNew , false , true);
        latestMessage = messagesNew.get(0);
        getPresenter().setMessagesRead(msgGroupInfo.getGroupId(), messagesNew.get(0).getMessageId());
        // While jumped to the top, the message is saved and counted but not shown. latestMessageId
        // lets a tap on the tip reload from the cache up to it.
        if (topFlag) {
            latestMessageId = messagesNew.get(0).getMessageId();
            showNewTip(true , 1);
            return;
        }
        this.messages.add(messagesNew.get(0));
        msgListAdapter.notifyItemInserted(this.messages.size() - 1);
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

        if (latestMessageId == null) {
            latestMessageId = msgGroupInfo.getLatestMessage().getMessageId();
        }
        // Compares the last visible row with the message that was newest before this one. If the
        // user is not viewing the bottom, the tip counts the message; otherwise the list scrolls
        // to it.
        if (!messages.get(lastVisibleItemPosition).getMessageId().equals(latestMessageId)) {
            showNewTip(true , 1);
        } else {
            rcvMsg.smoothScrollToPosition(messages.size() - 1);
        }
        latestMessageId = messages.get(messages.size() - 1).getMessageId();
    }

    @OnClick(R2.id.rlt_new_msg_num)
    public void onRltNewMsgNum(){
        showNewTip(false , 0 );
        if (!topFlag) {
            // Normal case: the new messages are already in the list, so only a scroll is needed.
            rcvMsg.smoothScrollToPosition(messages.size() - 1);
        } else {
            // Jumped-to-top case: the list is rebuilt from the cache, ending at latestMessageId,
            // so the cache must return at least one message.
            List<Message> messageList = ((MsgListActPresenter)getPresenter()).refreshMessagesFromCacheIncludeBase(latestMessageId);
            messages.clear();
            messages.add(messageList.get(messageList.size() - 1));
            int size = messageList.size() - 2;
            // Walks backwards from the second-to-last cached message, prepending each one whose
            // flag is -1. It stops at the first other flag, and index 0 is never included. For
            // flags [a, 0, -1, -1, b] the result is the last message plus the two -1 messages,
            // three rows in all.
            for (int i = size; i > 0; i--) {
                if (messageList.get(i).getFlag() == -1) {
                    messages.add(0,messageList.get(i));
                }else {
                    break;
                }
            }
            msgListAdapter.notifyDataSetChanged();
            rcvMsg.smoothScrollToPosition(messages.size() - 1);
            topFlag = false;
        }
    }

    /**
     * Keeps the counter in the tip text. The text must parse as an integer, which resetting it to
     * "0" on hide guarantees. For example, "2" plus 1 becomes "3".
     */
    private void showNewTip(boolean flag, int num) {
        if (flag) {
            rltNewMsgNum.setVisibility(View.VISIBLE);
            int befNum = Integer.valueOf(tvNewMsgNumTip.getText().toString());
            befNum += num;
            tvNewMsgNumTip.setText(String.valueOf(befNum));
        }else {
            rltNewMsgNum.setVisibility(View.GONE);
            tvNewMsgNumTip.setText("0");
        }
    }

    @Override
    public void onInitError() {
        // Falls back only when nothing is shown yet. Setting netError first stops onInitFromCache
        // from calling the network again when the cache is empty.
        if (this.messages.size() == 0) { // 显示从本地读取数据
            netError = true;
            onInitFromCache();
        }
    }

    /**
     * 初始化时未读消息数为0，从数据库获取到最新的固定条数消息
     */
    public void onInitFromCache() {
        // Reads the newest cached page, including the group's latest message itself.
        ArrayList<Message> messages = ((MsgListActPresenter)getPresenter()).refreshMessagesFromCacheIncludeBase(msgGroupInfo.getLatestMessage().getMessageId());
        if (messages.size() > 0) {
            latestMessage = messages.get(messages.size() - 1);
            // A null start id makes onRefreshFromCache use the cache branch, because its network
            // branch needs a non-null id.
            onRefreshFromCache(null , messages);
        }else if (!netError){ // 数据库为空
            getPresenter().init("old", LOAD_NUM , msgGroupInfo.getGroupId() , msgGroupInfo.getLatestMessage().getMessageId());
        }
    }

    /**
     * 获取到跳转到顶部消息
     *
     * @param messages 消息
     */
    @Override
    public void onJumpToTop(ArrayList<Message> messages) {

        // Turns paging back on in both directions, because short pages earlier may have switched
        // it off.
        refresh.setEnableRefresh(true);
        refresh.setEnableLoadMore(true);

        // The newest message of this page decides how load-more continues: from the cache if it is
        // already stored, from the network otherwise.
        if (messages.size() > 0 && getPresenter().isMsgExist(messages.get(messages.size() - 1))) { //最后一条数据进行判断
            ((MsgListActPresenter) getPresenter()).saveMessages(messages , true ,false);
            loadFromNet = false;
        }else { // 存储数据到数据库
            ((MsgListActPresenter) getPresenter()).saveMessages(messages , true ,true);
            loadFromNet = true;
        }

        refreshFromNet = true; // 只要这返回不出错就能刷新
        if (messages.size() > 0) {
            lastMessageOldNoCache = messages.get(0);
        }
        this.messages.clear();  // 先删除旧数据
        this.messages.addAll(messages); // 加入数据源
        // The divider's index, or -1 when none was inserted, is where the view is placed at the
        // top.
        int position = containLastReadMessage(this.messages);
        linearLayoutManager.scrollToPositionWithOffset(position, 0);
        msgListAdapter.notifyDataSetChanged(); // 刷新UI

        // From now on, incoming messages only raise the tip counter until the bottom is reached
        // again.
        topFlag = true;
    }

    @Override
    public void onRefresh(ArrayList<Message> messages) { // 刷新完成
        LogUtils.e(TAG,"=========refresh from net===========");
        // Stops the spinner before any list change, so an empty reply still ends the pull.
        refresh.finishRefresh();

        if ( messages.size() > 0) {
            // Updates the old boundary left by the previous network page before the next page is
            // saved.
            if (lastMessageOldNoCache!=null) {
                getPresenter().updateMessageOldFlag(lastMessageOldNoCache);
            }

            // Same cache-or-network choice as onInit, decided by whether the oldest message of the
            // page is already stored.
            if ( getPresenter().isMsgExist(messages.get(0))) { //第一条数据进行判断
                ((MsgListActPresenter) getPresenter()).saveMessages(messages , false , false);
                refreshFromNet = false;
            }else { // 存储数据到数据库
                ((MsgListActPresenter) getPresenter()).saveMessages(messages , true , false);
                lastMessageOldNoCache = messages.get(0);
                refreshFromNet = true;
            }
            containLastReadMessage(messages);
            // Older messages go in front. The scroll that follows puts the last of them at the
            // top, so the rows the user was viewing stay just below.
            this.messages.addAll(0, messages);
            linearLayoutManager.scrollToPositionWithOffset(messages.size() - 1, 0);
            msgListAdapter.notifyDataSetChanged(); // 刷新UI
        }

        // For example, 7 messages returned with a page size of 10 means nothing older remains, so
        // pulling down is turned off.
        if (messages.size() < LOAD_NUM) {
            refresh.setEnableRefresh(false);
        }
    }
    private void onRefreshFromCache(String startMessageId , ArrayList<Message> messages) { // 刷新从缓存拿数据
        LogUtils.e(TAG , "=========refresh from cache===========");
        // Uses the network only when the cache is empty or holds a message with a non-negative
        // flag, no error has happened, and there is a start id. Otherwise the cached messages are
        // prepended as they are.
        if ((messages.size() == 0 || messageContainFlag(messages)) && !netError && startMessageId != null) { // 缓存中没有数据或含有标志，从网络获取
            getPresenter().refresh(LOAD_NUM , msgGroupInfo.getGroupId() , startMessageId);
        }else {// 使用缓存数据
            refresh.finishRefresh();
            this.messages.addAll(0 ,messages); // 加入数据源
            linearLayoutManager.scrollToPositionWithOffset(messages.size() - 1, 0);
            msgListAdapter.notifyDataSetChanged(); // 刷新UI
        }
        // A short cache page sends the next refresh to the network, though doRefresh still checks
        // netError.
        if (messages.size() < LOAD_NUM) { // 如果某一次拿到的数据小于10说明数据库数据拿完了，之后的数据从网络上拿
            refreshFromNet = true;
        }
    }

    /**
     * 查询有没第一个为flag数据标志
     * @param messages 数据源
     * @return 查询结果
     */
    private boolean messageContainFlag(ArrayList<Message> messages) {
        // Returns true on the first message with a flag of 0 or more. As a side effect it sets
        // refreshFromNet, even when called from the load-more path.
        for (Message message : messages) {
            if (message.getFlag()>=0) {
                refreshFromNet = true;
                return true;
            }
        }
        return false;
    }

    /**
     * 消息中是否有最后一次已读消息Id
     * @param messages 消息
     */
    private int containLastReadMessage(ArrayList<Message> messages) {
        // With no unread messages, no divider is added and -1 is returned without scanning.
        if (msgGroupInfo.getUnreadMessageCount()==0) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            // Changes the passed list: it inserts a divider (UIType 1, no id) right after the last
            // read message, unless that message is last. For example, a last read message at index
            // 3 of 10 puts the divider at 4 and returns 4. The last read id must be non-null
            // whenever there are unread messages.
            if (msgGroupInfo.getLastReadMessageId().equals(message.getMessageId()) && i !=messages.size() - 1) {
                Message virtualNews = new Message();
                virtualNews.setUIType(1);
                messages.add(i + 1 , virtualNews);
                return i + 1;
            }
        }

        return -1;
    }

    @Override
    public void onLoadMore(ArrayList<Message> messages) { //  加载更多完成
        LogUtils.e(TAG,"=========load from net===========");
        // Stops the spinner first, so an empty or short reply still ends the load.
        refresh.finishLoadMore();
        if (messages.size() > 0) {

            if (lastMessageNewNoCache!=null) {
                getPresenter().updateMessageNewFlag(lastMessageNewNoCache);
            }

            // Judged by the page's newest message. If it is cached, the next load-more reads the
            // cache. If not, it becomes the new-side boundary and the next load-more goes to the
            // network.
            if (getPresenter().isMsgExist(messages.get(messages.size() - 1))) { //最后一条数据进行判断
                ((MsgListActPresenter) getPresenter()).saveMessages(messages , false , false);
                loadFromNet = false;
            }else { // 存储数据到数据库
                ((MsgListActPresenter) getPresenter()).saveMessages(messages , false ,true);
                loadFromNet = true;
                lastMessageNewNoCache = messages.get(messages.size() - 1);
            }

            // Newer messages are appended at the end, after everything already shown.
            this.messages.addAll(messages); // 加入数据源
            msgListAdapter.notifyDataSetChanged(); // 刷新UI
        }
        // A page of fewer than LOAD_NUM messages means nothing newer remains, so pulling up is
        // turned off.
        if (messages.size() < LOAD_NUM) {
            refresh.setEnableLoadMore(false);
        }

        if (messages.size() > 0) {
            // Clears topFlag once the page reaches the group's latest message.
            arrivedBottom(messages.get(messages.size() - 1));
        }
    }

    private void onLoadFromCache(String startMessageId , ArrayList<Message> messages) { //  加载更多从缓存拿数据
        LogUtils.e(TAG,"=========load from cache===========");
        // Same rule as onRefreshFromCache, but with no null check, because doLoad always passes a
        // real id.
        if ((messages.size() == 0 || messageContainFlag(messages)) && !netError) { // 缓存中没有数据或含有标志，从网络获取
            getPresenter().loadMore(LOAD_NUM , msgGroupInfo.getGroupId() , startMessageId);
        }else {// 使用缓存数据
            refresh.finishLoadMore();
            this.messages.addAll(messages); // 加入数据源
            msgListAdapter.notifyDataSetChanged(); // 刷新UI
        }
        // Runs even when the network was asked, using the last cached message, so topFlag can
        // clear early.
        if (messages.size() > 0) {
            arrivedBottom(messages.get(messages.size() - 1));
        }
    }

    /**
     * 判断是否到底部
     * @param messages 加载的消息
     * @return 时候到底部
     */
    private boolean arrivedBottom(Message messages) {
        // Callers ignore the return value. Only the topFlag side effect matters to them.
        if (latestMessageId==null) {
            latestMessageId = msgGroupInfo.getLatestMessage().getMessageId();
        }
        if (messages.getMessageId().equals(latestMessageId)) {
            topFlag = false;
            return true;
        }
        return false;
    }

    /**
     * items holds the labels of the popup currently open, so onOptionsItemClick can map a picked
     * index back to an action by its text.
     */
    private OnSubItemLongClickListener onLongItemClickListener = new OnSubItemLongClickListener() {
        private String[] items = null;
        @Override
        public void onChildClickListener(int position, int childPosition) {// 长章消息的子项点击跳转
            // With no sub-items, url and title stay empty and the web screen still opens with
            // them.
            String url = "", webTitle = "";
            Message message = messages.get(position);
            if (message.getUIType() == 4) { // 组合消息打开子项（组合消息内部子项）
                if (messages.get(position).getUrlMsgs() != null && messages.get(position).getUrlMsgs().size() > 0) {
                    // childPosition indexes the combined message's link list. Index 0 is used when
                    // the whole item is tapped.
                    url = messages.get(position).getUrlMsgs().get(childPosition).getRedirectUrll();
                    webTitle = messages.get(position).getUrlMsgs().get(childPosition).getTitle();
                }
            }else if (message.getUIType() == 3) { //长章消息打开
                if (messages.get(position).getRtMsgs() != null && messages.get(position).getRtMsgs().size() > 0) {
                    url = messages.get(position).getRtMsgs().get(childPosition).getRtMsgUrl();
                    webTitle = messages.get(position).getRtMsgs().get(childPosition).getTitle();
                }
            }
            WebActivity.startActivity(MsgListActivity.this , url  , true , webTitle , message ,tenantId);
        }

        @Override
        public void onItemClick(int position) { // 长章消息和组合消息打开第一个
            Message message = messages.get(position);
            if (message.getUIType() == 2) { //文本消息打开
                TextMsgContentActivity.startActivity(MsgListActivity.this , message , tenantId);
            }else if (message.getUIType() == 3 || message.getUIType() == 4) { //长章消息打开,组合消息点击
                this.onChildClickListener(position , 0);
            }else if (message.getUIType() == 7){ //卡片式消息
                // A card message opens the app named by its submenu id and passes its content as
                // the push extra.
                onMenuApplication(null, message.getSubmenuId(),message.getContent());
            }
        }

        @Override
        public void onItemLongClick(int position) {
            // Long-pressing the whole item behaves like long-pressing its first sub-item.
            this.onChildLongClickListener(position , 0);
        }

        /**
         * 点击之后显示弹框
         *
         * @param position      位置
         * @param childPosition 子项下标
         */
        @Override
        public void onChildLongClickListener(int position, int childPosition) {
            // Stored for later: delete uses the position to notify the adapter, and forward and
            // collect use the child index.
            longClickPosition = position;
            longClickChildPosition = childPosition;

            Message message = messages.get(position);
            ArrayList<String> itemList = new ArrayList<>();
            // Options appear in a fixed order: forward, copy, delete, collect. Each appears only
            // if its check passes.
            if (isForwardEnable(message)) {
                itemList.add(Utils.getString(R.string.base_forward));
            }
            if (isCopyEnable(message)) {
                itemList.add(Utils.getString(R.string.base_copy));
            }
            if (isDeleteEnable(message)) {
                itemList.add(Utils.getString(R.string.base_delete));
            }
            if (isCollectionEnable(message)) {
                itemList.add(Utils.getString(R.string.base_collect));
            }

            items = itemList.toArray(new String[itemList.size()]);
            //在这里弹出长按显示框
            OptionsPopupDialog.newInstance(MsgListActivity.this,
                    items)
                    .setOptionsPopupDialogListener(position1 -> onOptionsItemClick(position1, message)).show();
        }

        /**
         * 复制消息是否可用
         */
        private boolean isCopyEnable(Message message) {
            // Copy is offered only for text messages that are not direct messages.
            return message.getUIType() == 2
                    && !Message.MessageSendType.DM.equals(message.getMessageSendType());
        }

        private boolean isDeleteEnable(Message message) {//删除消息是否可用
            return true;
        }

        /**
         * 消息收藏是否可用
         */
        private boolean isCollectionEnable(Message message) {
            // Collect is offered for combined messages, for non-direct text messages, and for long
            // articles that are not previews.
            return (message.getUIType() == 4 ||
                    (message.getUIType() == 2
                            && !Message.MessageSendType.DM.equals(message.getMessageSendType())))
                    || (message.getUIType() == 3 && !message.isPreview());
        }

        private boolean isForwardEnable(Message message) { // 转发是否可用
            // Forward is offered only for long articles and combined messages.
            if (message.getUIType() == 3) return true; // 长文本消息可以转发
            else if (message.getUIType() == 4) return true; // 组合消息可以转发

            return false;
        }

        public void onOptionsItemClick(int position, Message message) {
            // Matches by the localized label, so the order in which items were added does not
            // matter.
            if (items[position].equals(Utils.getString(R.string.base_copy))) {
                onMessageCopy(message);
            } else if (items[position].equals(Utils.getString(R.string.base_forward))) {
                onMessageFord(message);
            } else if (items[position].equals(Utils.getString(R.string.base_delete))) {
                onMessageDelete(message);
            } else if (items[position].equals(Utils.getString(R.string.base_collect))) {
                onMessageCollect(message);
            }
        }
    };


    private int longClickPosition = 0; //长按位置
    private int longClickChildPosition = 0; //长按子项位置

    private void onMessageCopy(Message message) {
        ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the message content as plain text with a fixed label.
        ClipData clipData = ClipData.newPlainText("channel_message", message.getContent());
        clipboardManager.setPrimaryClip(clipData);
        Toast(getString(R.string.base_has_copy));
    }

    /**
     * 转发信息
     *
     * @param message 点击的消息
     */
    private void onMessageFord(Message message) {
        HRichTextMessage imMessage = getPresenter().getIMRichMessage(message, longClickChildPosition);
        // Messages whose forward scope is the current enterprise get the tenant id and go to the
        // tenant's contact picker. All others use the general resend screen.
        if ("CURRENT_ENTERPRISE".equals(imMessage.getForward())) {
            imMessage.setTenantId(tenantId);
            ArrayList<MessageType> messages = new ArrayList<>();
            messages.add(imMessage);
            MsgResendContactActivity.startActivity(this, tenantId, messages);
        }else {
            MsgResendActivity.startActivity(this, imMessage);
        }
    }

    private void onMessageDelete(Message message) {
        // The presenter replies through onDeleteMsg.
        getPresenter().deleteMsg(message);
    }

    private void onMessageCollect(Message message) {
        getPresenter().collectMessage(message, longClickChildPosition);
    }

    @Override
    public void onDeleteMsg(boolean success, Message message) {
        if (!success) {
            Toast(Utils.getString(R.string.base_delete_failed));
        }else {
            // Removes the message by equality, but notifies at the stored long-press position. The
            // list must therefore not change between the long press and this reply.
            messages.remove(message);
            msgListAdapter.notifyItemRemoved(longClickPosition);
            // Redraws the rows after the removed one so their positions bind again.
            msgListAdapter.notifyItemRangeChanged(longClickPosition,messages.size() - longClickPosition);
        }
    }

    @Override
    public void onCollectMsg(boolean success, String message) {
        if (success) {
            // Success shows a custom centered toast from a layout. Failure shows the text the
            // presenter sent.
            Toast toast = new Toast(Hippius.getApplicationContext());
            View view = View.inflate(this,R.layout.base_rich_toast,null);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }else {
            Toast(message);
        }
    }

    @Override
    public void onDataError() {
        LogUtils.e(TAG,"===========From Net Error==========");
        // Stops both spinners and sets netError, so later paging stays on the cache.
        netError = true;
        refresh.finishLoadMore();
        refresh.finishRefresh();
    }

    @Override
    public void onMsgGroupMenus(boolean succeed, GroupMsgMenus groupMsgMenus) {
        if (succeed) {
            llBottomMenu.setVisibility(View.VISIBLE);
            // Adds one view per top-level button. The last one is added without its right
            // separator bar.
            int size = groupMsgMenus.getGroupMenu().getButtons().size();
            for (int i = 0; i < size; i++) {
                boolean isLast = i == size - 1;
                addMenuButton(groupMsgMenus.getGroupMenu().getButtons().get(i) , isLast);
            }
        }else { // 请求失败
            // Without menus the menu toggle is hidden and the text input is shown instead.
            ivMenu.setVisibility(View.GONE);
            showInput();
        }
    }

    private void addMenuButton(GroupMsgMenus.Button button, boolean isLast) {// 添加menu子项
        // Inflated against the container for layout parameters but not attached, then added by
        // hand. The tag carries the button to the shared click handler.
        View itemMenu = LayoutInflater.from(this).inflate(R.layout.msg_item_group_menu, llMenuContainer, false);
        TextView tvMenuName = itemMenu.findViewById(R.id.tv_menu_name);
        View vBar = itemMenu.findViewById(R.id.v_right_bar);
        vBar.setVisibility(isLast?View.GONE:View.VISIBLE);
        tvMenuName.setText(button.getButtonName());
        itemMenu.setTag(button);
        llMenuContainer.addView(itemMenu);
        itemMenu.setOnClickListener(this::onMenuItemClickListener);
    }

    public void onMenuItemClickListener(View view){ // 点击子项（首层）
        GroupMsgMenus.Button button = (GroupMsgMenus.Button) view.getTag();
        onMenuClick(view , button);
    }

    private void onMenuParentMenu(View view, GroupMsgMenus.Button button) { // 父级菜单的子项展示
        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setAnchorView(view);
        List<String> datas = new ArrayList<>();
        // With no sub-buttons the list stays empty, and the popup shows with width zero.
        int size = button.getSubButtons() != null ? button.getSubButtons().size() : 0;

        for (int i = 0; i < size; i++) {
            datas.add(button.getSubButtons().get(i).getButtonName());
        }

        int maxWidth = 0;
        for (String string : datas) {
            TextView textView = (TextView) View.inflate(this, R.layout.msg_item_submenu ,null);
            textView.setText(string);
            // measure(0,0) measures each label with no size limit, so maxWidth ends up as the
            // widest label in the submenu item layout.
            textView.measure(0,0);

            if (maxWidth<=textView.getMeasuredWidth()) {
                maxWidth = textView.getMeasuredWidth();
            }

        }

        listPopupWindow.setAdapter(new ArrayAdapter<>(this , R.layout.msg_item_submenu , datas));
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listPopupWindow.dismiss();
                // Here view is the tapped list row, not the anchor, so a nested menu anchors to
                // that row.
                GroupMsgMenus.Button clickButton = button.getSubButtons().get(position);
                onMenuClick(view, clickButton);
            }
        });
        listPopupWindow.setModal(true);

        listPopupWindow.setContentWidth(maxWidth);
        // Centers the popup under its anchor. For example, an anchor 300 wide and a popup 200 wide
        // give an offset of 50.
        listPopupWindow.setHorizontalOffset((int) (view.getWidth() / 2f - maxWidth /2f));

        listPopupWindow.show();
    }

    private void onMenuClick(View view, GroupMsgMenus.Button button) {
        // Dispatches on the button's content type. An unknown type does nothing.
        if ("application".equals(button.getContentType())) {
            onMenuApplication(button, null, null);
        } else if ("click".equals(button.getContentType())) {
            onMenuMsg(button);
        } else if ("menu".equals(button.getContentType())) {
            onMenuParentMenu(view, button);
        } else if ("view".equals(button.getContentType())) {
            onMenuView(button);
        }
    }

    private void onMenuApplication(@Nullable GroupMsgMenus.Button button, String submenuId, String submenuTitle) {// 应用点击打开
        // A button's menu id replaces submenuId. Nothing opens if the provider is missing, the id
        // is null, or no application matches.
        if (button!=null) {
            submenuId = button.getMenuId();
        }
        if (iAppsProvider!=null && submenuId!=null) {
            Application application = iAppsProvider.getApplicationById(submenuId);
            if (application!=null) {
                application.setPushExtra(submenuTitle);
                openApplication(application);
            }
        }
    }

    private void onMenuMsg(GroupMsgMenus.Button button) {// 消息点击显示底部弹框
        // The dialog shows while the presenter fetches the menu's message. onMenuMsgError or a
        // new-message event dismisses it.
        if (bottomDialog==null) {
            bottomDialog = DialogBottomGray.newInstance(this);
        }
        bottomDialog.show();

        getPresenter().getMenuMsg(button.getMessageId() , msgGroupInfo.getGroupId());
    }

    @Override
    public void onMenuMsgError() {
        if (bottomDialog !=null) {
            bottomDialog.dismiss();
        }
    }

    private void onMenuView(GroupMsgMenus.Button button) {
        WebActivity.startActivity(this, button.getRedirectUrl());
    }

    @OnClick(R2.id.keyboard_img)
    void onKeyboardClick(View view) {
        // Slides the menu bar down 50 dp. Only when that animation ends does showInput swap in the
        // text field.
        llBottomMenu.animate().translationY(Utils.getDimen(R.dimen.dp_50)).setDuration(200)
                .setInterpolator(new AccelerateInterpolator());
        llBottomMenu.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showInput();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void showInput() {
        llBottomMenu.setVisibility(View.GONE);
        llBottomInput.animate().translationY(0).setInterpolator(new AccelerateInterpolator()).setDuration(200);
        // Clears the listener that the iv_menu handler put on this view's animator. Otherwise its
        // end callback would hide the input again when this slide finishes.
        llBottomInput.animate().setListener(null);
        llBottomInput.setVisibility(View.VISIBLE);
    }

    @OnClick(R2.id.iv_menu)
    void onMenuClick(View view) {
        SupportHelper.hideSoftInput(view);
        // Hides the keyboard, slides the input bar down, and when that animation ends brings the
        // menu bar back up.
        llBottomInput.animate().translationY(Utils.getDimen(R.dimen.dp_50)).setDuration(200)
                .setInterpolator(new AccelerateInterpolator());
        llBottomInput.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                llBottomInput.setVisibility(View.GONE);
                llBottomMenu.animate().translationY(0).setInterpolator(new AccelerateInterpolator()).setDuration(200);
                // Clears the keyboard handler's listener so that the end of this slide does not
                // call showInput.
                llBottomMenu.animate().setListener(null);
                llBottomMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @OnTextChanged(value = R2.id.edt_input, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChanged(Editable s) {
        String money = s.toString();
        // The send button is visible only while the field holds text.
        tvSend.setVisibility(StringUtils.isEmpty(money) ? View.GONE : View.VISIBLE);
    }

    @OnEditorAction(R2.id.edt_input)
    boolean onMsgSendClick(TextView v, int actionId, KeyEvent event) {
        // The IME send action is consumed even when the text is empty. Other actions return false
        // so the field handles them as usual.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            String txtMsg = edtInput.getText().toString();
            if (!StringUtils.isEmpty(txtMsg)) {
                sendTextMsg(txtMsg);
            }
            return true;
        }
        return false;
    }

    @OnClick(R2.id.tv_send)
    void onSendText(View view) {
        String txtMsg = edtInput.getText().toString();
        if (!StringUtils.isEmpty(txtMsg)) {
            sendTextMsg(txtMsg);
        }
    }

    private void sendTextMsg(String txtMsg) { // 发送文本
        // The field is cleared before the request is sent, and nothing here restores the text if
        // sending fails.
        edtInput.setText("");
        getPresenter().sendTextMsg(txtMsg, msgGroupInfo.getGroupId());
    }

    @Override
    public void onTextMsgSend(boolean success, Message message) {
        if (!success) {
            Toast(message.getMessage());
        }else {
            // On success the sent message is marked read, appended, scrolled to and saved as the
            // newest, after the previous newest has its new flag updated.
            getPresenter().setMessagesRead(msgGroupInfo.getGroupId(), message.getMessageId());
            // assume that the new sending message can be read when success sent it.
            messages.add(message);
            msgListAdapter.notifyItemInserted(messages.size() - 1);
            scrollToBottom();
            ArrayList<Message> messagesSend = new ArrayList<>();
            messagesSend.add(message);

            if (latestMessage !=null) {
                getPresenter().updateMessageNewFlag(latestMessage);
            }
            ((MsgListActPresenter)getPresenter()).saveMessages(messagesSend , false , true);
            latestMessage = messagesSend.get(0);
            latestMessageId = message.getMessageId();
            // A sticky MessageUpdateEvent is posted so that subscribers can refresh.
            RxBus.get().postSticky(new MessageUpdateEvent());
        }
    }

    @OnTouch(R2.id.edt_input)
    boolean onTouchEvent(View v, MotionEvent event) {
        scrollToBottom();
        // Returning false lets the EditText still handle the touch for focus and cursor placement.
        return false;
    }

    private void scrollToBottom() {
        // Scrolls 500 ms later, so it uses the item count and layout at that time. The count check
        // avoids scrolling to -1 when the list is empty.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (msgListAdapter.getItemCount() - 1 >= 0) {
                    rcvMsg.smoothScrollToPosition(msgListAdapter.getItemCount() - 1);
                }
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (compositeDisposable!=null) {
            // Clearing disposes the RxBus subscriptions, so event callbacks stop reaching this
            // destroyed screen's views.
            compositeDisposable.clear();
        }
    }
}
