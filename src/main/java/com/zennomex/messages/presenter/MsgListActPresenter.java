/*
 * Drives the message list screen for one message group. It pages messages from the server through
 * ApiService and hands each page to the IMsgListActivity view, caches messages in the greenDAO
 * TMessage table, and reads cached pages back by message id. Each network call works on the io
 * scheduler and reports on the Android main thread, where a request code picks the view callback.
 * Cached rows carry a flag: 0 for the top of a loaded run, 1 for the bottom, 2 for both, and -1
 * otherwise. setMsgGroupInfo must be called before any cache read or write and before a sent text
 * succeeds, because those paths read the group id from it.
 */
package com.zennomex.messages.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.GroupMsgMenus;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.bean.UserMessage;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.dto.CollectionMessageRequest;
import com.zennomex.baselibrary.dto.MenuClickMsg;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.TMessage;
import com.zennomex.baselibrary.greendao.bean.TMessageGroup;
import com.zennomex.baselibrary.greendao.gen.TMessageDao;
import com.zennomex.baselibrary.greendao.gen.TMessageGroupDao;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.rxbus.MessageUpdateEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.message.HRichTextMessage;
import com.zennomex.messages.R;
import com.zennomex.messages.activity.IMsgListActivity;
import com.zennomex.messages.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class MsgListActPresenter extends BasePresenter<IMsgListActivity> {
    private static final String TAG = "MsgListActPresenter";

    //初始化加载
    private final int ACTION_INIT = 0;
    //刷新，作为分组的顶部加载
    private final int ACTION_REFRESH = 1;
    //加载更多，作为分组底部加载
    private final int ACTION_LOAD_MORE = 2;
    //跳转到顶部
    private final int ACTION_JUMP_TOP = 3;


    /**
     * Gson type tokens that tMessagesToMessages uses to parse stored JSON content back into
     * rich-text lists (UI type 3) or URL lists (UI type 4).
     */
    private Type richMsgType = new TypeToken<ArrayList<Message.RichTextMsg>>() {
    }.getType();
    private Type urlMsgType = new TypeToken<ArrayList<Message.UrlMsg>>() {
    }.getType();

    private Gson mGson;
    /**
     * Read once at construction and used to scope every cache query and cached row, so a later
     * change to the stored user id does not reach this instance.
     */
    private String mOwnerId;

    private TMessageDao mTMessageDao;
    private TMessageGroupDao mTMessageGroupDao;
    private ApiService apiService;

    //消息分组信息
    private MsgGroupInfo msgGroupInfo;

    public MsgListActPresenter() {
        mGson = new Gson();
        mOwnerId = SPConfig.getString("sp_userid", "");
        mTMessageDao = GreenDaoManager.getInstance().getDaoSession().getTMessageDao();
        mTMessageGroupDao = GreenDaoManager.getInstance().getDaoSession().getTMessageGroupDao();
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    /**
     * Must come before the cache methods, messageToTMessage and updateMsgGroupLatest, which all
     * dereference this field for the group id.
     */
    public void setMsgGroupInfo(MsgGroupInfo msgGroupInfo) {
        this.msgGroupInfo = msgGroupInfo;
    }

    /**
     * 初始化消息列表
     *
     * @param action       查询方向
     * @param countPerPage 最大加载条数
     * @param messageId    基准消息id
     * @param groupId      消息分组id
     */
    public void init(String action, int countPerPage, String messageId, String groupId) {
        // The caller chooses the direction, and inclusive is false, so the base message is passed
        // but not asked for.
        getMsgList(action, countPerPage, messageId, groupId, false, ACTION_INIT);
    }

    public void jumpTop(int countPerPage, String messageId, String groupId) {
        // Asks for the "new" side of messageId with inclusive false, and the result reaches
        // onJumpToTop in server order.
        getMsgList("new", countPerPage, messageId, groupId, false, ACTION_JUMP_TOP);
    }

    /**
     * 下拉刷新
     *
     * @param countPerPage 最大加载条数
     * @param messageId    分组顶部消息id，只查询小于此消息的内容
     * @param groupId      消息分组id
     */
    public void refresh(int countPerPage, String messageId, String groupId) {
        // Uses the "old" direction with inclusive true, and the result is reversed before
        // onRefresh.
        getMsgList("old", countPerPage, messageId, groupId, true, ACTION_REFRESH);
    }

    /**
     * 加载更多
     *
     * @param countPerPage 最大加载条数
     * @param messageId    分组底部消息id，查询大于此消息的内容
     * @param groupId      消息分组id
     */
    public void loadMore(int countPerPage, String messageId, String groupId) {
        getMsgList("new", countPerPage, messageId, groupId, true, ACTION_LOAD_MORE);
    }

    /**
     * 消息列表
     *
     * @param countPerPage 最大加载条数
     * @param messageId    消息id
     * @param groupId      消息分组id
     */
    private void getMsgList(String action, int countPerPage, String messageId,
                            String groupId, boolean inclusive, int requestType) {
        // Every page request goes through here. requestType is captured in the lambdas so that one
        // subscription shape serves all four actions, and because observeOn is the main thread the
        // callbacks can touch the view directly.
        apiService.getMessageList(action, countPerPage, messageId, groupId, inclusive)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resMessages -> onMsgListAccept(resMessages, requestType), throwable -> onMsgListError(throwable, requestType));
    }

    /**
     * Init and refresh pages are reversed in place before they reach the view, while load-more and
     * jump-top pages keep server order; for example, a server list [a, b, c] reaches onRefresh as
     * [c, b, a] and onLoadMore as [a, b, c].
     */
    private void onMsgListAccept(ArrayList<Message> resMessages, int requestType) {
        switch (requestType) {
            case ACTION_INIT: {
                Collections.reverse(resMessages);
                getView().onInit(resMessages);
                break;
            }

            case ACTION_REFRESH: {
                Collections.reverse(resMessages);
                getView().onRefresh(resMessages);
                break;
            }

            case ACTION_LOAD_MORE: {
                getView().onLoadMore(resMessages);
                break;
            }

            case ACTION_JUMP_TOP: {
                getView().onJumpToTop(resMessages);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only a failed initial load gets its own callback. Refresh, load-more and jump-top failures
     * all go to onDataError, and the throwable is not passed on.
     */
    private void onMsgListError(Throwable throwable, int requestType) {
        if (requestType == ACTION_INIT) {
            getView().onInitError();
        } else {
            getView().onDataError();
        }
    }

    /**
     * 保存单个旧消息
     * 数据库中标记为2的更新为1，其余都更新为-1
     */
    public void updateMessageOldFlag(Message resMessage) {
        // The row is rebuilt from the server message, so every cached field is overwritten. The
        // old flag is read only to decide whether the top-and-bottom mark (2) becomes a bottom
        // mark. A missing row (null) or a row with flag 0 or 1 ends up at -1.
        TMessage tMessage = messageToTMessage(resMessage);
        TMessage dbMessage = mTMessageDao.queryBuilder()
                .where(TMessageDao.Properties.MessageId.eq(tMessage.getMessageId())).unique();
        int status;
        if (dbMessage != null && dbMessage.getFlag() == 2) {
            status = 1;
        } else {
            status = -1;
        }
        tMessage.setFlag(status);
        mTMessageDao.insertOrReplace(tMessage);
    }

    /**
     * 保存单个新消息
     * 数据库中标记为2的更新为0，其余都更新为-1
     */
    public void updateMessageNewFlag(Message resMessage) {
        // Mirror of updateMessageOldFlag. A row marked 2 keeps only its top mark (0); a missing
        // row or any other flag ends up at -1.
        TMessage tMessage = messageToTMessage(resMessage);
        TMessage dbMessage = mTMessageDao.queryBuilder()
                .where(TMessageDao.Properties.MessageId.eq(tMessage.getMessageId())).unique();
        int status;
        if (dbMessage != null && dbMessage.getFlag() == 2) {
            status = 0;
        } else {
            status = -1;
        }
        tMessage.setFlag(status);
        mTMessageDao.insertOrReplace(tMessage);
    }

    /**
     * 保存加载更多/刷新的消息
     * 首条标记为0，末条标记为1，只有一条且两端都标记时为2，其余为-1
     */
    public void saveMessages(ArrayList<Message> messages, boolean updateTopFlag, boolean updateBottomFlag) {
        // messages must not be empty, because get(0) below throws on an empty list. Example with
        // three messages and (true, true): flags become 0, -1, 1. With one message and (true,
        // true) the first step sets 0, the bottom step is skipped, and the last step sets 2.
        ArrayList<TMessage> tMessages = new ArrayList<>();
        TMessage tm;
        for (Message resM : messages) {
            tm = messageToTMessage(resM);
            tMessages.add(tm);
        }
        tMessages.get(0).setFlag(updateTopFlag ? 0 : -1);
        // With one message the top flag is kept when set. Flags (true, false) leave 0, (false,
        // true) leave 1, and only (true, true) reaches 2 below.
        if (tMessages.size() > 1 || !updateTopFlag) {
            tMessages.get(tMessages.size() - 1).setFlag(updateBottomFlag ? 1 : -1);
        }
        if (tMessages.size() == 1 && updateTopFlag && updateBottomFlag) {
            tMessages.get(0).setFlag(2);
        }
        // Writes all rows in one transaction. Rows whose key matches an existing message id
        // replace the old row, including its flag.
        mTMessageDao.insertOrReplaceInTx(tMessages);
    }

    /**
     * 将用户消息置成已读
     */
    public void setMessagesRead(String msgGroupId, String messageId) {
        // Only messageId goes to the server. msgGroupId is held for the callback, which clears
        // local unread counts only when the HTTP response is successful.
        apiService.setMessagesRead(messageId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onMessagesReadAccept(response, msgGroupId), this::onMessagesReadError);
    }


    public void onMessagesReadAccept(Response<Void> reponse, String groupId) {
        if (reponse.isSuccessful()) {
            setMessageGroupRead(groupId);
        }
    }

    /**
     * On failure the trace is only printed, and local unread counts stay as they were.
     */
    public void onMessagesReadError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Sets the unread count to zero on this owner's rows for the group, saves them in one
     * transaction, and then posts a sticky MessageUpdateEvent on RxBus. The event is posted even
     * when no rows matched.
     */
    private void setMessageGroupRead(String groupId) {
        List<TMessageGroup> messageGroups = mTMessageGroupDao.queryBuilder()
                .where(TMessageGroupDao.Properties.OwnerId.eq(mOwnerId), TMessageGroupDao.Properties.GroupId.eq(groupId)).list();
        for (TMessageGroup tmg : messageGroups) {
            tmg.setUnreadMessageCount(0);
        }
        mTMessageGroupDao.insertOrReplaceInTx(messageGroups);
        RxBus.get().postSticky(new MessageUpdateEvent());
    }

    /**
     * Matches on message id alone, with no owner or group filter, so a row cached for another
     * group still counts.
     */
    public boolean isMsgExist(Message message) {
        List<TMessage> result = mTMessageDao.queryBuilder()
                .where(TMessageDao.Properties.MessageId.eq(message.getMessageId())).list();
        if (result != null && result.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * * 从缓存中读取数据,比当前第一条消息早10条
     * * 如果找不到缓存，返回一个空list
     */
    public ArrayList<Message> refreshMessagesFromCache(String firstMessageId) {
        // Takes up to 10 rows with ids strictly below firstMessageId for this owner and group,
        // newest first, then reverses them to oldest-to-newest. For example, cached ids 1 to 15
        // with firstMessageId 12 select 11 down to 2, which are returned as 2 to 11.
        List<TMessage> result = mTMessageDao.queryBuilder()
                .orderDesc(TMessageDao.Properties.MessageId)
                .where(TMessageDao.Properties.MessageId.lt(firstMessageId),
                        TMessageDao.Properties.OwnerId.eq(mOwnerId), TMessageDao.Properties.GroupId.eq(msgGroupInfo.getGroupId()))
                .limit(10)
                .list();
        Collections.reverse(result);
        return tMessagesToMessages(result);
    }

    /**
     * Same as refreshMessagesFromCache, but the base id itself is included (le) and a null or
     * empty id returns an empty list early. For example, ids 1 to 15 with 12 return 3 to 12.
     */
    public ArrayList<Message> refreshMessagesFromCacheIncludeBase(String firstMessageId) {
        if (StringUtils.isEmpty(firstMessageId)) {
            return new ArrayList<>();
        }
        List<TMessage> result = mTMessageDao.queryBuilder()
                .orderDesc(TMessageDao.Properties.MessageId)
                .where(TMessageDao.Properties.MessageId.le(firstMessageId),
                        TMessageDao.Properties.OwnerId.eq(mOwnerId), TMessageDao.Properties.GroupId.eq(msgGroupInfo.getGroupId()))
                .limit(10)
                .list();
        Collections.reverse(result);
        return tMessagesToMessages(result);
    }


    /**
     * * 从缓存中读取数据,比分组底部消息晚10条
     * * 如果找不到缓存，返回一个空list
     */
    public ArrayList<Message> loadMessagesFromCache(String lastMessageId) {
        // Sorts ascending with a strict greater-than, so the nearest newer rows come first and no
        // reversal is needed. For example, ids 1 to 15 with lastMessageId 5 return 6 to 15.
        List<TMessage> result = mTMessageDao.queryBuilder()
                .orderAsc(TMessageDao.Properties.MessageId)
                .where(TMessageDao.Properties.MessageId.gt(lastMessageId),
                        TMessageDao.Properties.OwnerId.eq(mOwnerId), TMessageDao.Properties.GroupId.eq(msgGroupInfo.getGroupId()))
                .limit(10)
                .list();
        return tMessagesToMessages(result);
    }

    /**
     * 将Message（网络读取的数据）转化为TMessage（数据库数据）
     */
    private TMessage messageToTMessage(Message message) {
        // Owner and group come from this presenter, not from the message. Flag starts at -1, and
        // the save methods overwrite it afterwards.
        TMessage tMessage = new TMessage();
        tMessage.setOwnerId(mOwnerId);
        tMessage.setGroupId(msgGroupInfo.getGroupId());
        // Long.parseLong throws NumberFormatException for a non-numeric id, so only numeric server
        // ids can be cached.
        tMessage.setMessageId(Long.parseLong(message.getMessageId()));
        // For UI types 3 and 4 the structured list is stored as JSON in content, replacing the
        // plain content. tMessagesToMessages reverses this step using the type tokens above.
        if (3 == message.getUIType()) {
            tMessage.setContent(mGson.toJson(message.getRtMsgs()));
        } else if (4 == message.getUIType()) {
            tMessage.setContent(mGson.toJson(message.getUrlMsgs()));
        } else {
            tMessage.setContent(message.getContent());
        }
        tMessage.setMessageSendType(message.getMessageSendType());
        tMessage.setCreationDate(message.getCreationDate());
        tMessage.setSummary(message.getSummary());
        tMessage.setSubmenuId(message.getSubmenuId());
        tMessage.setMessageTypeCode(message.getMessageTypeCode());
        tMessage.setTitle(message.getTitle());
        tMessage.setShareTo(message.getShareTo());
        tMessage.setForward(message.getForward());
        tMessage.setBucketName(message.getBucketName());
        tMessage.setPreview(message.isPreview());
        tMessage.setExpire(message.getExpire());
        tMessage.setSenderId(message.getSenderId());
        tMessage.setSenderType(message.getSenderType());
        tMessage.setFlag(-1);
        return tMessage;
    }

    /**
     * 将TMessage（数据库读取的数据）转Message(网络读取的数据)
     */
    private ArrayList<Message> tMessagesToMessages(List<TMessage> tMessages) {
        // Owner id and group id are not copied back. The UI type is checked only after every other
        // field has been copied onto the new Message.
        ArrayList<Message> messages = new ArrayList<>();
        for (TMessage tM : tMessages) {
            Message tempMsg = new Message();
            tempMsg.setContent(tM.getContent());
            tempMsg.setCreationDate(tM.getCreationDate());
            tempMsg.setSummary(tM.getSummary());
            tempMsg.setFlag(tM.getFlag());
            tempMsg.setMessageId(String.valueOf(tM.getMessageId()));
            tempMsg.setSubmenuId(tM.getSubmenuId());
            tempMsg.setMessageTypeCode(tM.getMessageTypeCode());
            tempMsg.setTitle(tM.getTitle());
            tempMsg.setShareTo(tM.getShareTo());
            tempMsg.setForward(tM.getForward());
            tempMsg.setBucketName(tM.getBucketName());
            tempMsg.setExpire(tM.getExpire());
            tempMsg.setPreview(tM.getPreview());
            tempMsg.setSenderId(tM.getSenderId());
            tempMsg.setMessageSendType(tM.getMessageSendType());
            tempMsg.setSenderType(tM.getSenderType());
            if (3 == tempMsg.getUIType()) {
                try {
                    // A parse failure is swallowed, so the message keeps the raw JSON in content
                    // and has no rich-text or URL list.
                    tempMsg.setRtMsgs(mGson.fromJson(tempMsg.getContent(), richMsgType));
                } catch (Exception e) {
                    //解析失败时保留原始内容
                }
            } else if (4 == tempMsg.getUIType()) {
                try {
                    tempMsg.setUrlMsgs(mGson.fromJson(tempMsg.getContent(), urlMsgType));
                } catch (Exception e) {
                    //解析失败时保留原始内容
                }
            }
            messages.add(tempMsg);
        }
        return messages;
    }

    /**
     * 获取消息分组菜单
     */
    public void getGroupMenus(MsgGroupInfo msgGroupInfo) {
        // Uses the group id of the argument, not the stored msgGroupInfo field.
        apiService.getGroupMsgMenus(msgGroupInfo.getGroupId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMsgGroupMenusAccept, this::onMsgGroupMenuError);
    }

    private void onMsgGroupMenusAccept(GroupMsgMenus groupMsgMenus) {
        // Success needs a response not marked failed with at least one button. The view receives
        // the response object even when this is false.
        boolean isSuccess = !groupMsgMenus.isFailed() && groupMsgMenus.getGroupMenu() != null
                && groupMsgMenus.getGroupMenu().getButtons() != null
                && groupMsgMenus.getGroupMenu().getButtons().size() > 0;
        getView().onMsgGroupMenus(isSuccess, groupMsgMenus);
    }

    /**
     * On a network error the view gets null in place of a response, so onMsgGroupMenus must handle
     * a null second argument.
     */
    private void onMsgGroupMenuError(Throwable throwable) {
        getView().onMsgGroupMenus(false, null);
    }

    /**
     * 点击菜单
     */
    public void getMenuMsg(String msgGroupId, String menuId) {
        MenuClickMsg msg = new MenuClickMsg(msgGroupId);
        apiService.getMenuMsg(msg)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMenuMsgAccept, this::onMenuMsgError);
    }

    /**
     * A successful click is silent here. Only a response marked failed, or a network error,
     * reaches the view.
     */
    private void onMenuMsgAccept(com.zennomex.baselibrary.dto.Response response) {
        if (response.isFailed()) {
            getView().onMenuMsgError();
        }
    }

    private void onMenuMsgError(Throwable throwable) {
        getView().onMenuMsgError();
    }

    public void sendTextMsg(String textContent, String groupId) {
        UserMessage msg = new UserMessage();
        msg.setContent(textContent);
        msg.setGroupId(groupId);
        // The device's language code is sent with every text message.
        String lang = Locale.getDefault().getLanguage();
        LogUtils.e(TAG, lang + ":lang");
        msg.setLang(lang);
        msg.setMessageTypeCode(Message.MessageType.TEXT);
        apiService.sendTextMsg(msg)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSendTextMsgAccept, this::onSendTextMsgError);
    }

    /**
     * On success the creation date is replaced by the local clock in "yyyy-MM-dd HH:mm:ss". That
     * is the same pattern collectMessage later parses, and the message is then recorded as the
     * group's latest before the view is told.
     */
    private void onSendTextMsgAccept(Message message) {
        if (!message.isFailed()) {
            //保存文本消息到最新消息分组信息中
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String localDate = sdf.format(new Date());
            message.setCreationDate(localDate);
            updateMsgGroupLatest(message);
            getView().onTextMsgSend(true, message);
        } else {
            getView().onTextMsgSend(false, message);
        }
    }

    private void onSendTextMsgError(Throwable throwable) {
        // getError's second element is used as the user-facing text. The view then receives a
        // fresh Message carrying only that text.
        String[] errorString = getError(throwable);
        Message errorMsg = new Message();
        errorMsg.setMessage(errorString[1]);
        getView().onTextMsgSend(false, errorMsg);
    }

    /**
     * Matches on group id only, not owner, and updates only the first matching row. If no row
     * matches, nothing is saved.
     */
    private void updateMsgGroupLatest(Message msg) {
        List<TMessageGroup> tMessageGroups = mTMessageGroupDao.queryBuilder()
                .where(TMessageGroupDao.Properties.GroupId.eq(msgGroupInfo.getGroupId())).list();
        if (tMessageGroups != null && tMessageGroups.size() > 0) {
            TMessageGroup tMessageGroup = tMessageGroups.get(0);
            tMessageGroup.setLatestMessageTypeCode(msg.getMessageTypeCode());
            tMessageGroup.setLatestMessageSummary(msg.getSummary());
            tMessageGroup.setLatestMessageTitle(msg.getTitle());
            tMessageGroup.setLatestMessageId(msg.getMessageId());
            tMessageGroup.setLatestMessageCreationDate(msg.getCreationDate());
            tMessageGroup.setLatestMessageContent(msg.getContent());
            mTMessageGroupDao.insertOrReplaceInTx(tMessageGroup);
        }

    }

    //删除消息
    public void deleteMsg(Message message) {
        apiService.deleteGroupMessage(message.getMessageId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onDeleteMsgAccept(response, message),
                        throwable -> onDeleteMsgError(throwable, message));
    }

    //删除本地的消息
    public void deleteLocalMsg(Message message) {
        // The cache key is the numeric message id, so a non-numeric id throws before any delete.
        mTMessageDao.deleteByKey(Long.parseLong(message.getMessageId()));
    }

    private void onDeleteMsgAccept(Response response, Message message) {
        // Only HTTP 204 counts as deleted. The view is told first and the cached row is removed
        // afterwards. Any other code leaves the cache untouched.
        if (response.code() == 204) {
            getView().onDeleteMsg(true, message);
            deleteLocalMsg(message);
        } else {
            getView().onDeleteMsg(false, message);
        }
    }

    private void onDeleteMsgError(Throwable throwable, Message message) {
        // Unlike the response path, a network error passes null as the message, so the view cannot
        // tell which item failed.
        getView().onDeleteMsg(false, null);
    }

    /**
     * 将消息设置为撤销,
     * 数据库中没有此条消息不进行下一步操作
     */
    public void setMessageRevert(String msgId) {
        // An empty id returns early. An id with no cached row gives an empty list, and the
        // transaction below then writes nothing.
        if (StringUtils.isEmpty(msgId)) {
            return;
        }
        List<TMessage> tMessages = mTMessageDao.queryBuilder()
                .where(TMessageDao.Properties.MessageId.eq(Long.parseLong(msgId))).list();
        for (TMessage tm : tMessages) {
            tm.setMessageTypeCode(Message.MessageType.REVERT);
        }
        mTMessageDao.insertOrReplaceInTx(tMessages);
    }

    /**
     * 获取点击的子item消息
     */
    public HRichTextMessage getIMRichMessage(Message message, int clickPos) {
        // clickPos indexes the message's rich-text or URL list, and an out-of-range position
        // throws. UI types other than 3 and 4 return null.
        HRichTextMessage msg = new HRichTextMessage();
        if (3 == message.getUIType()) {
            Message.RichTextMsg rtMsg = message.getRtMsgs().get(clickPos);
            msg.setCoverUrl(rtMsg.getCoverUrl());
            //设置跳转链接
            msg.setMsgUrl(rtMsg.getRtMsgUrl());
            msg.setForward(message.getForward());
            msg.setBucketName(message.getBucketName());
            msg.setTitle(rtMsg.getTitle());
            msg.setSummary(rtMsg.getSummary());
        } else if (4 == message.getUIType()) {
            Message.UrlMsg urlMsg = message.getUrlMsgs().get(clickPos);
            msg.setCoverUrl(urlMsg.getCoverUrl());
            //设置跳转链接
            msg.setMsgUrl(urlMsg.getRedirectUrll());
            msg.setTitle(urlMsg.getTitle());
            msg.setForward(message.getForward());
            msg.setBucketName(message.getBucketName());
            msg.setSummary(urlMsg.getSummary());
        } else {
            return null;
        }
        return msg;
    }

    /***
     * 收藏消息
     ***/
    public void collectMessage(Message message, int clickPos) {
        // The type code follows the UI type. List items (types 3 and 4) send the clicked item's
        // own id, and any other message sends its own message id.
        String type, messageId;
        if (3 == message.getUIType()) {
            Message.RichTextMsg rtMsg = message.getRtMsgs().get(clickPos);
            type = "RT";
            messageId = rtMsg.getRtMsgId();
        } else if (4 == message.getUIType()) {
            Message.UrlMsg urlMsg = message.getUrlMsgs().get(clickPos);
            type = "URL";
            messageId = urlMsg.getUrlMsgId();
        } else {
            type = "TEXT";
            messageId = message.getMessageId();
        }

        CollectionMessageRequest collectionMessageRequest = new CollectionMessageRequest();
        collectionMessageRequest.setMessageId(messageId);
        // Parses the creation date with the same pattern onSendTextMsgAccept writes, so a locally
        // sent text keeps a parsable time.
        collectionMessageRequest.setSendTimeStamp(Utils.TimeString2Long(message.getCreationDate(), "yyyy-MM-dd HH:mm:ss"));
        collectionMessageRequest.setType(type);

        // The endpoint takes a list, and this call always sends exactly one entry.
        ArrayList<CollectionMessageRequest> messageRequests = new ArrayList<>();
        messageRequests.add(collectionMessageRequest);

        apiService.collectMessage(messageRequests)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCollectMessageSuccess, this::onCollectMessageError);

    }

    private void onCollectMessageSuccess(Response<ResponseBody> response) {
        if (response.code() == 204) {  //成功返回204
            getView().onCollectMsg(true, Utils.getString(R.string.base_collect_success));
        } else if (response.code() < 300) { //其他2xx响应，从返回内容中取错误信息
            String[] errorString = getError(response.body());
            getView().onCollectMsg(false, errorString[1]);
        } else {   //请求失败

            getView().onCollectMsg(false, Utils.getString(R.string.base_collect_fail));
        }
    }

    /**
     * Transport errors show the same generic failure text as a non-2xx response.
     */
    private void onCollectMessageError(Throwable throwable) {
        getView().onCollectMsg(false, Utils.getString(R.string.base_collect_fail));
    }
}
