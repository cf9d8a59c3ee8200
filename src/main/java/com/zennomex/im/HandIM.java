/*
 * Acts as the app-wide facade of the chat module: it forwards sends, reads and status changes to a
 * pluggable IM backend, keeps a local GreenDao cache of user and group profiles, and tracks file
 * transfers. Outgoing messages are built here, flagged, and passed to the backend; incoming events
 * return through onNewMessageReceive, which refreshes group data, decides on system notifications
 * and posts an IMMessageUpdateEvent on RxBus. Profile lookups read the cache first and on a miss
 * return null while a network refresh runs, whose result is written back to the cache and posted
 * on RxBus. init must run before connect, and the backend, user id and name are cleared when a
 * LogoutEvent arrives.
 */
package com.zennomex.im;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.baselibrary.activity.NotificationActivity;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.dto.GroupCreateInfo;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.baselibrary.greendao.bean.TConversationInfo;
import com.zennomex.baselibrary.greendao.gen.TConversationInfoDao;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.net.RetrofitUploadClient;
import com.zennomex.baselibrary.net.download.DownloadCallback;
import com.zennomex.baselibrary.net.download.RetrofitDownload2Client;
import com.zennomex.baselibrary.net.upload.RetrofitCallback;
import com.zennomex.baselibrary.rxbus.GroupErrorMessage;
import com.zennomex.baselibrary.rxbus.LogoutEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.FileUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.activity.ConversationActivity;
import com.zennomex.im.conversation.ConversationType;
import com.zennomex.im.message.HFileMessage;
import com.zennomex.im.message.HGrpNtfMessage;
import com.zennomex.im.message.HImageMessage;
import com.zennomex.im.message.HMultiMessage;
import com.zennomex.im.message.HRecallNtfMessage;
import com.zennomex.im.message.HRichTextMessage;
import com.zennomex.im.message.HTextMessage;
import com.zennomex.im.message.HVoiceMessage;
import com.zennomex.im.model.ATInfo;
import com.zennomex.im.model.ConversationInfo;
import com.zennomex.im.model.HGroupReadReceiptMessage;
import com.zennomex.im.model.HReadReceiptMessage;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.model.IMMessageUpdateEvent;
import com.zennomex.im.model.MessageType;
import com.zennomex.im.model.SimpleUserInfo;
import com.zennomex.im.net.ApiService;
import com.zennomex.im.widget.provider.FileMessageItemProvider;
import com.zennomex.im.widget.provider.GrpNtfNotificationProvider;
import com.zennomex.im.widget.provider.ImageMessageItemProvider;
import com.zennomex.im.widget.provider.MultiMessageItemProvider;
import com.zennomex.im.widget.provider.RecallMsgNotificationProvider;
import com.zennomex.im.widget.provider.RichTextMessageItemProvider;
import com.zennomex.im.widget.provider.TextMessageItemProvider;
import com.zennomex.im.widget.provider.VoiceMessageItemProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Shared through SingletonHolder, so the constructor runs once on the first getInstance call;
 * static members such as the backend and context are set separately by init and can exist before
 * the instance does.
 */
public final class HandIM {
    private static final String TAG = "HandIM";

    /**
     * Cache of group id to group name, filled by getGroupName and overwritten by onGroupInfo only
     * for ids already present.
     */
    private ArrayMap<String, String> groupNameMap = new ArrayMap<>();
    /**
     * User ids whose profile request is in flight; refreshUserInfo skips ids listed here so each
     * id is fetched at most once at a time, and both result paths remove the id.
     */
    private ArrayList<String> requestUserList = new ArrayList<>();

    /**
     * Set by init and used by getString and kickByOthers, so those calls need init to have run.
     */
    private static Context mContext;
    private TConversationInfoDao mConversationInfoDao;// GreenDao 数据库操作对象

    private ApiService apiService;

    private ApiService uploadApiService;

    private String userId;
    private String userName;

    public static final String MI_APP_ID = "null";
    public static final String MI_APP_KEY = "null";

    /**
     * Backend that does the real transport; null until init receives a non-null IM, and most
     * forwarding methods quietly do nothing while it is null.
     */
    private static IM mIM;

    /**
     * Message id to transfer percent for running uploads and downloads; an id's presence here is
     * what isProgressing and getUploadProgress treat as a running transfer.
     */
    private ArrayMap<String, Integer> progressMap = new ArrayMap<>();
    /**
     * Message id to upload subscription, kept so recallMessage can cancel an upload that has not
     * produced a URL yet.
     */
    private ArrayMap<String, Disposable> disposableMap = new ArrayMap<>();

    /**
     * Creates the local file store under the app's external files directory, opens the
     * conversation DAO and both API services, then subscribes logout to LogoutEvent on the main
     * thread so cached identity is dropped when the session ends.
     */
    private HandIM() {
        fileDir = Hippius.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "hippius_im_file";
        File file = new File(fileDir);
        if (!file.exists()) {
            file.mkdir();
        }
        mConversationInfoDao = GreenDaoManager.getInstance().getDaoSession().getTConversationInfoDao();
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
        uploadApiService = RetrofitUploadClient.getInstance().getService(ApiService.class);
        RxBus.get().register(LogoutEvent.class, AndroidSchedulers.mainThread(), this::logout);
    }

    /**
     * Returns true only when one of the running processes has this process's pid and a name equal
     * to the package name, so a secondary process such as "pkg:remote" gets false.
     */
    public static boolean mainProcess() {
        ActivityManager am = ((ActivityManager) Hippius.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = Hippius.getApplicationContext().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the id lazily from shared preferences under "sp_userid" and keeps it; logout nulls the
     * field so the next call reads preferences again.
     */
    public String getUserId() {
        if (StringUtils.isEmpty(userId)) {
            userId = SPConfig.getString("sp_userid", "");
        }
        return userId;
    }

    /**
     * Reads the nickname once from the "user_info" config object; the cast expects that entry to
     * be a UserInfo.
     */
    public String getCurrentUserName() {
        if (userName == null) {
            userName = ((UserInfo) Hippius.getConfig("user_info")).getNickName();
        }
        return userName;
    }

    /**
     * Checks the in-memory map, then the database via getGroupInfo; on a full miss getGroupInfo
     * starts a network refresh and this returns null, so a later call can succeed once the
     * refreshed row is stored. Only non-null names are cached.
     */
    public String getGroupName(String groupId) {
        String groupName = groupNameMap.get(groupId);
        if (groupName == null) {
            IMGroupInfo info = getGroupInfo(groupId);
            if (info != null) {
                groupName = info.getName();
            }
        }
        if (groupName != null) {
            groupNameMap.put(groupId, groupName);
        }
        return groupName;
    }

    /**
     * Registers the default extension module and one item provider per message kind (text, image,
     * voice, group notice, recall notice, file, rich text, multi), and initializes and stores the
     * backend only when it is non-null.
     */
    public static void init(Context context, IM im) {
        mContext = context;
        HIMExtensionManager.init(context);
        HIMExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule());
        if (im != null) {
            im.init(context, null);
            mIM = im;
        }
        HIMContext.getInstance().registerMessageTemplate(new TextMessageItemProvider());
        HIMContext.getInstance().registerMessageTemplate(new ImageMessageItemProvider());
        HIMContext.getInstance().registerMessageTemplate(new VoiceMessageItemProvider());
        HIMContext.getInstance().registerMessageTemplate(new GrpNtfNotificationProvider());
        HIMContext.getInstance().registerMessageTemplate(new RecallMsgNotificationProvider());
        HIMContext.getInstance().registerMessageTemplate(new FileMessageItemProvider());
        HIMContext.getInstance().registerMessageTemplate(new RichTextMessageItemProvider());
        HIMContext.getInstance().registerMessageTemplate(new MultiMessageItemProvider());
    }

    /**
     * Calls the backend directly with no null check, so init must have been given a non-null IM
     * before this is used.
     */
    public static void connect(Object result, ResultCallback resultCallback) {
        mIM.connect(result, resultCallback);
    }

    public static boolean isConnected() {
        if (mIM == null) {
            return false;
        } else {
            return mIM.isConnected();
        }
    }

    /**
     * Resolves through the context stored by init.
     */
    public static String getString(int resId) {
        return mContext.getResources().getString(resId);
    }


    /**
     * The holder class is loaded on first access, which gives lazy, once-only construction without
     * explicit locking.
     */
    public static HandIM getInstance() {
        return SingletonHolder.handIM;
    }

    /**
     * 启动会话，该方法也可以采用直接跳转的方法来实现
     *
     * @param context          应用上下文。
     * @param targetId         会话 Id, 根据不同的 conversationType，可能是用户 Id、讨论组 Id、群组 Id、公众服务 Id 等。
     * @param title            需要显示的对话聊天框的title
     * @param conversationType 会话类型。
     */
    public void startConversation(
            Context context, String targetId, String title
            , int conversationType, @Nullable Bundle bundle) {

        // Rejects a null context, an empty target or a type that ConversationType.check refuses
        // with an IllegalArgumentException before any intent is built.
        if (context == null || TextUtils.isEmpty(targetId) || !ConversationType.check(conversationType)) {
            throw new IllegalArgumentException();
        }

        Uri uri = Uri.parse("handim://" + context.getApplicationInfo().processName).buildUpon()
                .appendPath("conversation")
                .appendQueryParameter("conversationType", String.valueOf(conversationType))
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Optional extras ride on the same intent so the target screen can read them beside the
        // URI parameters.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * 发送文本消息
     *
     * @param targetId
     * @param conversationType
     * @param text
     */
    public static void sendTextMessage(String targetId
            , int conversationType, String text, ATInfo atInfo, MessageCallback callback) {
        // Builds an outgoing text message with its mention data and hands it to the backend
        // together with the caller's callback.
        HTextMessage message = new HTextMessage();
        message.setText(text);
        message.setConversationType(conversationType);
        message.setAtInfo(atInfo);
        message.setTargetId(targetId);
        message.setMessageDirection(MessageType.MessageDirection.SEND);
        // For type 1 conversations the message starts unread; when the target is the current user
        // the read flag is set to null, so messages to oneself carry no read state. The same rule
        // is repeated in every send method below.
        if (conversationType == 1) {
            message.setRead(false);
            if (targetId.equals(getInstance().getUserId())) {
                message.setRead(null);
            }
        }
        // With no backend the message is dropped and the callback never fires.
        if (mIM != null) {
            mIM.sendTextMessage(targetId, conversationType, message, callback);
        }
    }

    /**
     * The picked image serves as both thumbnail and local source; upload and thumbnailing are left
     * to the backend.
     */
    public static void sentImageMessage(String targetId
            , int conversationType, Uri imageUri) {
        HImageMessage message = new HImageMessage();
        message.setThumbUri(imageUri);
        message.setLocalUri(imageUri);
        message.setConversationType(conversationType);
        message.setMessageDirection(MessageType.MessageDirection.SEND);
        message.setTargetId(targetId);
        if (conversationType == 1) {
            message.setRead(false);
            if (targetId.equals(getInstance().getUserId())) {
                message.setRead(null);
            }
        }
        if (mIM != null) {
            mIM.sendImageMessage(targetId, conversationType, message);
        }
    }

    //文件存储位置
    private String fileDir;


    /**
     * Fills size and name from the file, marks the message as sent by the current user with
     * progress 0, and starts a background copy into the file store; the copy is not awaited, so
     * the backend receives the message while the copy may still be running.
     */
    public static void sendFileMessage(String targetId
            , int conversationType, File file) {
        HFileMessage message = new HFileMessage();
        message.setLocalPath(file.getAbsolutePath());
        message.setSize(file.length());
        message.setName(file.getName());
        message.setTargetId(targetId);
        message.setConversationType(conversationType);
        message.setSenderId(getInstance().getUserId());
        message.setMessageDirection(MessageType.MessageDirection.SEND);
        message.setSendStatus(MessageType.SentStatus.SENT);
        message.setProgress(0);
        getInstance().copyFile(file);
        if (conversationType == 1) {
            message.setRead(false);
            if (targetId.equals(getInstance().getUserId())) {
                message.setRead(null);
            }
        }
        if (mIM != null) {
            mIM.sendFileMessage(targetId, conversationType, message);
        }
    }

    /**
     * On an IO thread: a file already inside the store (path contains "hippius_im_file") is not
     * copied again, an existing file elsewhere is copied there under its own name, and a missing
     * file emits false. The result is observed on the main thread.
     */
    private void copyFile(File file) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                if (file.exists() && file.getAbsolutePath().contains("hippius_im_file")) {
                    e.onNext(true);
                } else if (file.exists()) {
                    File rs = FileUtils.copyFile(file, fileDir + File.separator, file.getName());
                    LogUtils.e(TAG, rs.getAbsolutePath() + "=========");
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCopyFileAccept, this::onCopyFileError);
    }

    private void onCopyFileAccept(boolean isSuccess) {

    }

    private void onCopyFileError(Throwable throwable) {

    }

    /**
     * Duration is passed through as given by the caller; the backend receives the voice file by
     * its local URI.
     */
    public static void sendVoiceMessage(String targetId
            , int conversationType, Uri voiceUri, int duration) {
        HVoiceMessage message = new HVoiceMessage();
        message.setDuration(duration);
        message.setLocalUri(voiceUri);
        message.setConversationType(conversationType);
        message.setMessageDirection(MessageType.MessageDirection.SEND);
        message.setTargetId(targetId);
        if (conversationType == 1) {
            message.setRead(false);
            if (targetId.equals(getInstance().getUserId())) {
                message.setRead(null);
            }
        }
        if (mIM != null) {
            mIM.sendVoiceMessage(targetId, conversationType, message);
        }
    }

    /**
     * Takes a caller-built rich text message and only stamps target, type, direction and read flag
     * onto it before forwarding.
     */
    public static void sendRichTextMessage(String targetId
            , int conversationType, HRichTextMessage message) {
        message.setConversationType(conversationType);
        message.setTargetId(targetId);
        message.setMessageDirection(MessageType.MessageDirection.SEND);
        if (conversationType == 1) {
            message.setRead(false);
            if (targetId.equals(getInstance().getUserId())) {
                message.setRead(null);
            }
        }
        if (mIM != null) {
            mIM.sendRichMessage(targetId, conversationType, message);
        }
    }

    /**
     * Same stamping as sendRichTextMessage for a forwarded bundle of messages.
     */
    public static void sendMultiMessage(String targetId
            , int conversationType, HMultiMessage message) {
        message.setConversationType(conversationType);
        message.setTargetId(targetId);
        message.setMessageDirection(MessageType.MessageDirection.SEND);
        if (conversationType == 1) {
            message.setRead(false);
            if (targetId.equals(getInstance().getUserId())) {
                message.setRead(null);
            }
        }
        if (mIM != null) {
            mIM.sendMultiMessage(targetId, conversationType, message);
        }
    }

    /**
     * Resends using the message's own target and type, and only when the resend reports true is
     * the original record deleted, so a failed attempt leaves the old message in place.
     */
    public static boolean resendMessage(MessageType messageType, MessageCallback callback) {
        boolean flag = resendMessage(messageType, messageType.getTargetId()
                , messageType.getConversationType(), callback);
        if (flag) {
            if (mIM != null) {
                mIM.deleteMessage(messageType.getMessageId());
            }
        }
        return flag;
    }

    public static void deleteMessage(MessageType messageType) {
        if (mIM != null) {
            mIM.deleteMessage(messageType.getMessageId());
        }
    }

    /**
     * Dispatches on the concrete message type and rebuilds a fresh send from the stored content;
     * returns false when an image or voice message has no local URI or a multi message has no
     * list, since there is nothing to send again.
     */
    public static boolean resendMessage(MessageType messageType, String targetId
            , int conversationType, MessageCallback callback) {

        if (messageType instanceof HTextMessage) {
            sendTextMessage(targetId, conversationType
                    , ((HTextMessage) messageType).getText(), ((HTextMessage) messageType).getAtInfo(), callback);
        } else if (messageType instanceof HImageMessage) {
            HImageMessage imageMessage = (HImageMessage) messageType;
            if (imageMessage.getLocalUri() == null) {
                return false;
            }
            sentImageMessage(targetId, conversationType, imageMessage.getLocalUri());
        } else if (messageType instanceof HVoiceMessage) {
            HVoiceMessage voiceMessage = (HVoiceMessage) messageType;
            if (voiceMessage.getLocalUri() == null) {
                return false;
            }
            sendVoiceMessage(targetId, conversationType, ((HVoiceMessage) messageType).getLocalUri()
                    , ((HVoiceMessage) messageType).getDuration());
        } else if (messageType instanceof HFileMessage) {
            HFileMessage fileMessage = (HFileMessage) messageType;
            // A file that already has a remote URL was uploaded before, so the same object is
            // re-addressed and sent directly instead of uploading again.
            if (fileMessage.getUrl() != null) {
                fileMessage.setTargetId(targetId);
                fileMessage.setSenderId(getInstance().getUserId());
                fileMessage.setConversationType(conversationType);
                if (mIM != null) {
                    mIM.sendFileMessage(fileMessage.getTargetId()
                            , fileMessage.getConversationType(), fileMessage);
                }
            } else if (fileMessage.getLocalPath() != null) {
                sendFileMessage(targetId, conversationType, new File(fileMessage.getLocalPath()));
            }
        } else if (messageType instanceof HRichTextMessage) {
            sendRichTextMessage(targetId, conversationType, (HRichTextMessage) messageType);
        } else if (messageType instanceof HMultiMessage) {
            HMultiMessage multiMessage = (HMultiMessage) messageType;
            if (multiMessage.getMsgList() == null) {
                return false;
            }
            sendMultiMessage(targetId, conversationType, multiMessage);
        }
        return true;
    }

    public void sendReadReceiptMessage(int conversationType, String targetId, long time, String msgId) {
        if (mIM != null) {
            mIM.sendReadReceiptMessage(conversationType, targetId, time, msgId);
        }
    }

    public void sendGroupReceiptMessage(String targetId, ArrayList<MessageType> messageList) {
        if (mIM != null) {
            mIM.sendGroupReceiptMessage(targetId, messageList);
        }
    }


    /**
     * Without a backend the callback still fires, with code 1 and an empty list, so callers can
     * treat it as an empty history.
     */
    public static void getHistoryMessages(int conversationType, String targetId
            , String uid, int order, ResultCallback<List<MessageType>> resultCallback) {
        if (mIM != null) {
            mIM.getHistoryMessages(conversationType, targetId, uid, order, resultCallback);
        } else {
            resultCallback.onSuccess(1, new ArrayList<>());
        }
    }

    /**
     * Requests images in pages of 10; unlike getHistoryMessages, no callback fires when no backend
     * is set.
     */
    public static void getImgHistoryMessages(int conversationType, String targetId
            , String uid, int order, ResultCallback<List<MessageType>> resultCallback) {
        if (mIM != null) {
            mIM.getImgHistoryMessages(conversationType, targetId, uid,
                    10, order, resultCallback);
        }
    }

    /**
     * Wraps the caller's callback so each conversation gets its name, icon and flags from the
     * local cache before the list is delivered; without a backend an empty list is returned with
     * code 1.
     */
    public static void getConversationList(ResultCallback<List<ConversationInfo>> resultCallback) {
        if (mIM != null) {
            mIM.getConversationList(new ResultCallback<List<ConversationInfo>>() {
                @Override
                public void onSuccess(int code, List<ConversationInfo> result) {
                    decorateConversations(result);
                    resultCallback.onSuccess(code, result);
                }

                @Override
                public void onError(int code, String message) {
                    resultCallback.onError(code, message);
                }
            });
        } else {
            resultCallback.onSuccess(1, new ArrayList<>());
        }
    }

    /**
     * Type 1 conversations are filled from the user cache and type 2 from the group cache; on a
     * cache miss the name falls back to the target id and the lookup starts a background refresh
     * whose result is posted on RxBus, so the list can be redrawn later.
     */
    private static void decorateConversations(List<ConversationInfo> conversations) {
        for (ConversationInfo conversation : conversations) {
            if (conversation.getConversationType() == 1) {
                SimpleUserInfo info = getInstance().getUserInfo(conversation.getTargetId(), null);
                if (info != null) {
                    conversation.setIconUrl(info.getImageUrl());
                    conversation.setName(info.getName());
                    conversation.setDnd(info.getDnd());
                    conversation.setToTop(info.getToTop());
                } else {
                    conversation.setName(conversation.getTargetId());
                }
            } else if (conversation.getConversationType() == 2) {
                IMGroupInfo info = getInstance().getGroupInfo(conversation.getTargetId());
                if (info != null) {
                    conversation.setName(info.getName());
                    conversation.setIconUrl(info.getAvatar());
                    conversation.setDnd(info.getDnd());
                    conversation.setGroupCount(info.getCount());
                    conversation.setToTop(info.getToTop());
                    // Marked as inner when the cached group has a non-empty organization id.
                    conversation.setInner(!StringUtils.isEmpty(info.getOrganizationId()));
                } else {
                    conversation.setName(conversation.getTargetId());
                }
            }
        }
    }

    /**
     * Looks up the cached row for this user owned by the current account, narrowed by group when
     * one is given, and converts the first match; on a miss it starts refreshUserInfo and returns
     * null at once.
     */
    public SimpleUserInfo getUserInfo(String userId, @Nullable String groupId) {
        QueryBuilder<TConversationInfo> queryBuilder = mConversationInfoDao.queryBuilder()
                .where(TConversationInfoDao.Properties.TargetId.eq(userId)
                        , TConversationInfoDao.Properties.OwnerId.eq(getUserId())
                        , TConversationInfoDao.Properties.ConversationType.eq(1));
        if (groupId != null) {
            queryBuilder.where(TConversationInfoDao.Properties.GroupId.eq(groupId));
        }
        List<TConversationInfo> list = queryBuilder.list();

        if (list != null && list.size() > 0) {
            return HIMUtils.tConversationInfo2SimpleUserInfo(list.get(0), userId);
        } else {
            refreshUserInfo(userId, groupId);
            return null;
        }
    }

    /**
     * Ids containing a dash are sent as an employee id only, e.g. "u42-E007" queries employeeId
     * "E007" with no user id; the cache and the in-flight list still use the full id.
     */
    public void refreshUserInfo(String userId, @Nullable String groupId) {
        String employeeId = null;
        String queryUserId = userId;
        // ids containing "-" carry the employee id after the dash
        if (userId.contains("-")) {
            employeeId = userId.split("-")[1];
            queryUserId = null;
        }
        // Skips the request while the same id is already being fetched, so repeated cache misses
        // during list rendering do not fire duplicate calls.
        if (isInRequestUserList(userId)) {
            return;
        }
        requestUserList.add(userId);

        // finalUserId is the plain id only when no employee id was parsed, so exactly one of the
        // two query values is non-null.
        String finalUserId = StringUtils.isEmpty(employeeId) ? queryUserId : null;
        apiService.getSimpleUserInfo(employeeId, finalUserId, groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    onUserInfo(info, userId, groupId);
                }, exception -> {
                    onUserInfoError(userId, exception);
                });
    }

    private boolean isInRequestUserList(String userId) {
        for (String item : requestUserList) {
            if (item != null && item.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the main thread; a failed result is discarded but the id is still removed from the
     * in-flight list so a later miss can retry.
     */
    private void onUserInfo(SimpleUserInfo info, String userId, @Nullable String groupId) {
        if (!info.isFailed()) {
            if (userId.contains("-")) {
                // Keeps the full dashed id on the profile so it can be matched against the id
                // callers use.
                info.setEmployeeId(userId);
            }
            QueryBuilder<TConversationInfo> queryBuilder = mConversationInfoDao.queryBuilder()
                    .where(TConversationInfoDao.Properties.TargetId.eq(userId)
                            , TConversationInfoDao.Properties.OwnerId.eq(getUserId())
                            , TConversationInfoDao.Properties.ConversationType.eq(1));
            if (groupId != null) {
                queryBuilder.where(TConversationInfoDao.Properties.GroupId.eq(groupId));
            }
            List<TConversationInfo> list = queryBuilder.list();

            // Carries the existing do-not-disturb and pin flags over from the cached row, since
            // the server profile is not read for them here.
            if (list != null && list.size() > 0) {
                info.setDnd(list.get(0).getNoDisturb());
                info.setToTop(list.get(0).getTop());
            }
            info.setGroupId(groupId);
            // Listeners get the fresh profile before the database is rewritten; the old rows for
            // this user and group are deleted and one new row inserted, so at most one row per
            // query key remains.
            RxBus.get().post(info);
            mConversationInfoDao.deleteInTx(list);
            TConversationInfo tConversationInfo = HIMUtils.simpleUserInfo2TConversationInfo(info, userId, getUserId());
            mConversationInfoDao.insert(tConversationInfo);
        }
        requestUserList.remove(userId);
        LogUtils.e(TAG, requestUserList.size() + "================");
    }

    /**
     * Network failures only clear the in-flight entry, letting the next cache miss request again.
     */
    private void onUserInfoError(String userId, Throwable throwable) {
        requestUserList.remove(userId);
        LogUtils.e(TAG, requestUserList.size() + "================");
        throwable.printStackTrace();
    }

    /**
     * Same cache-first pattern as getUserInfo for type 2 rows: first match converted, or null plus
     * a background refresh.
     */
    public IMGroupInfo getGroupInfo(String groupId) {
        List<TConversationInfo> list = mConversationInfoDao.queryBuilder()
                .where(TConversationInfoDao.Properties.TargetId.eq(groupId)
                        , TConversationInfoDao.Properties.OwnerId.eq(getUserId())
                        , TConversationInfoDao.Properties.ConversationType.eq(2)).list();
        if (list != null && list.size() > 0) {
            return HIMUtils.tConversationInfo2GroupInfo(list.get(0));
        } else {
            refreshGroupInfo(groupId);
            return null;
        }
    }

    /**
     * Unlike refreshUserInfo there is no in-flight check, so each call sends a request.
     */
    public void refreshGroupInfo(String groupId) {
        apiService.getGroupInfo(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    onGroupInfo(info, groupId);
                }, e -> {
                    onGroupError(e, groupId);
                });
    }

    /**
     * The cached row is found by the id inside the response, not the requested id; dnd and pin
     * flags are carried over, the name map entry is refreshed only if one exists, and the row is
     * replaced.
     */
    private void onGroupInfo(IMGroupInfo info, String groupId) {
        if (!info.isFailed()) {
            List<TConversationInfo> list = mConversationInfoDao.queryBuilder()
                    .where(TConversationInfoDao.Properties.TargetId.eq(info.getId())
                            , TConversationInfoDao.Properties.OwnerId.eq(getUserId())
                            , TConversationInfoDao.Properties.ConversationType.eq(2)).list();
            if (list != null && list.size() > 0) {
                info.setDnd(list.get(0).getNoDisturb());
                info.setToTop(list.get(0).getTop());
            }
            if (groupNameMap.containsKey(groupId)) {
                groupNameMap.put(groupId, info.getName());
            }
            RxBus.get().post(info);
            mConversationInfoDao.deleteInTx(list);
            TConversationInfo tConversationInfo = HIMUtils.IMGroupInfo2TConversationInfo(info, getUserId());
            mConversationInfoDao.insert(tConversationInfo);
        } else {
            GroupErrorMessage message = new GroupErrorMessage();
            message.setCode(info.getCode());
            message.setFailed(true);
            message.setMessage(info.getMessage());
            message.setGroupId(groupId);
            RxBus.get().post(message);
        }
    }

    /**
     * Transport errors post the same event type but carry only the exception text, with no code
     * set.
     */
    private void onGroupError(Throwable throwable, String groupId) {
        GroupErrorMessage message = new GroupErrorMessage();
        message.setFailed(true);
        message.setMessage(throwable.getMessage());
        message.setGroupId(groupId);
        RxBus.get().post(message);
    }

    /**
     * Replaces the cached type 2 row for this group with one converted from the given info.
     */
    public void updateGroupInfo(IMGroupInfo info) {
        List<TConversationInfo> list = mConversationInfoDao.queryBuilder()
                .where(TConversationInfoDao.Properties.TargetId.eq(info.getId())
                        , TConversationInfoDao.Properties.OwnerId.eq(getUserId())
                        , TConversationInfoDao.Properties.ConversationType.eq(2)).list();
        mConversationInfoDao.deleteInTx(list);
        TConversationInfo tConversationInfo = HIMUtils.IMGroupInfo2TConversationInfo(info, getUserId());
        mConversationInfoDao.insert(tConversationInfo);
    }

    /**
     * Flags are stored as "Y" or "N"; only rows already cached are changed, so a conversation with
     * no cached row is left untouched.
     */
    public void updateToTopStatus(String targetId, int conversationType, boolean isTop) {
        List<TConversationInfo> list = mConversationInfoDao.queryBuilder()
                .where(TConversationInfoDao.Properties.TargetId.eq(targetId)
                        , TConversationInfoDao.Properties.OwnerId.eq(getUserId())
                        , TConversationInfoDao.Properties.ConversationType.eq(conversationType)).list();
        for (TConversationInfo info : list) {
            info.setTop(isTop ? "Y" : "N");
        }
        mConversationInfoDao.insertOrReplaceInTx(list);
    }

    /**
     * Writes the flag locally first, then asks the backend to apply the same notification setting
     * remotely.
     */
    public void updateDNDStatus(String targetId, int conversationType, boolean dnd) {
        updateLocalDNDStatus(targetId, conversationType, dnd);

        if (mIM != null) {
            mIM.setConversationNotificationStatus(conversationType, targetId, dnd);
        }
    }

    /**
     * Same "Y"/"N" encoding and same no-op on uncached conversations as updateToTopStatus.
     */
    private void updateLocalDNDStatus(String targetId, int conversationType, boolean dnd) {
        List<TConversationInfo> list = mConversationInfoDao.queryBuilder()
                .where(TConversationInfoDao.Properties.TargetId.eq(targetId)
                        , TConversationInfoDao.Properties.OwnerId.eq(getUserId())
                        , TConversationInfoDao.Properties.ConversationType.eq(conversationType)).list();
        for (TConversationInfo info : list) {
            info.setNoDisturb(dnd ? "Y" : "N");
        }
        mConversationInfoDao.insertOrReplaceInTx(list);
    }

    public void removeConversation(int conversationType, String targetId) {
        if (mIM != null) {
            mIM.removeConversation(conversationType, targetId);
        }
    }

    /**
     * Reads the backend's setting and writes it back through updateDNDStatus, which also pushes
     * the same value to the backend again, before passing it to the caller; nothing happens
     * without a backend.
     */
    public void getNotificationStatus(String targetId, int conversationType, ResultCallback<Boolean> resultCallback) {
        if (mIM != null) {
            mIM.getConversationNotificationStatus(conversationType, targetId, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(int code, Boolean result) {
                    updateDNDStatus(targetId, conversationType, result);
                    resultCallback.onSuccess(code, result);
                }

                @Override
                public void onError(int code, String message) {
                    resultCallback.onError(code, message);
                }
            });
        }
    }

    /**
     * 收到已读回执
     *
     * @param readReceiptMessage
     */
    public void onReadReceiptReceive(HReadReceiptMessage readReceiptMessage) {
        // Receipts are forwarded only while a conversation screen is in front; otherwise they are
        // not delivered here.
        if (Hippius.getCurrentActivity() instanceof ConversationActivity) {
            RxBus.get().post(readReceiptMessage);
        }
    }

    /**
     * 收到群组已读回执
     */
    public void onGroupReadReceiptReceive(String targetId, String msgId,
                                          String uId, int readNum, ArrayList<String> users) {
        // Packs the group receipt into one event object and posts it only while a conversation
        // screen is in front.
        if (Hippius.getCurrentActivity() instanceof ConversationActivity) {
            HGroupReadReceiptMessage groupReadReceiptMessage = new HGroupReadReceiptMessage();
            groupReadReceiptMessage.setReadNum(readNum);
            groupReadReceiptMessage.setTargetId(targetId);
            groupReadReceiptMessage.setMsgId(msgId);
            groupReadReceiptMessage.setuId(uId);
            groupReadReceiptMessage.setReadList(users);
            RxBus.get().post(groupReadReceiptMessage);
        }
    }

    /**
     * 当新消息到来时调用此方法,消息拆封处理
     *
     * @param messageType
     */
    public void onNewMessageReceive(MessageType messageType) {
        // Also called with null (after a recall) and for upload and download progress, so the
        // event always posts and only message-specific steps check for null.
        IMMessageUpdateEvent event = new IMMessageUpdateEvent();
        if (messageType != null) {
            event.setMessageType(messageType);
        }

        if (messageType != null && messageType instanceof HGrpNtfMessage) {
            HGrpNtfMessage message = (HGrpNtfMessage) messageType;
            String operation = message.getOperation();
            String operatorUserId = message.getOperatorUserId();
            // When the current user is the operator of a quit or dismiss, the group conversation
            // is removed locally; other membership or profile changes, including someone else
            // quitting, refresh the cached group instead.
            if (operation != null && HandIM.this.getUserId().equals(operatorUserId)
                    && (operation.endsWith("quit") || operation.endsWith("dismiss"))) {
                removeConversation(2, messageType.getTargetId());
            } else if (operation != null && (operation.endsWith("rename")
                    || operation.endsWith("avatar") || operation.endsWith("invite")
                    || operation.endsWith("kick") || operation.endsWith("quit"))) {
                getInstance().refreshGroupInfo(message.getTargetId());
            }
        }

        // Inside a conversation screen, notification is considered only for messages from another
        // conversation; anywhere else every message goes to preNotification.
        if (Hippius.getCurrentActivity() instanceof ConversationActivity) {
            event.setConversationAct(true);
            String targetId = ((ConversationActivity) Hippius.getCurrentActivity()).getTargetId();
            if (messageType != null && (targetId == null || !targetId.equals(messageType.getTargetId()))) {
                preNotification(messageType);
            }
        } else {
            preNotification(messageType);
        }
        RxBus.get().post(event);
    }

    /**
     * A file message with no URL has not finished uploading, so it is deleted locally and its
     * upload cancelled instead of asking the server to recall it.
     */
    public void recallMessage(String targetId, int conversationType, MessageType messageType) {
        if (messageType instanceof HFileMessage && ((HFileMessage) messageType).getUrl() == null) {
            deleteMessage(messageType);
            Disposable disposable = disposableMap.get(messageType.getMessageId());
            // The maps are cleared here only when a live upload was cancelled; completed or failed
            // uploads have already removed their entries.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
                progressMap.remove(messageType.getMessageId());
                disposableMap.remove(messageType.getMessageId());
            }
        } else if (mIM != null) {
            mIM.recallMessage(targetId, conversationType, messageType);
        }
    }

    /**
     * Skips null events and messages sent by the current user; mentions always notify regardless
     * of do-not-disturb.
     */
    private void preNotification(MessageType messageType) {
        if (messageType == null) {
            return;
        }
        if (getUserId().equals(messageType.getSenderId())) {
            return;
        }

        if (messageType.isMention()) {
            notification(messageType);
            return;
        }
        // Otherwise asks the backend for the conversation's do-not-disturb state: off notifies, on
        // stores the flag locally and remotely, and an error notifies so messages are not missed.
        getNotificationStatus(messageType.getTargetId(), messageType.getConversationType(),
                new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(int code, Boolean result) {
                        if (!result) {
                            notification(messageType);
                        } else {
                            updateDNDStatus(messageType.getTargetId(),
                                    messageType.getConversationType(), true);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        notification(messageType);
                    }
                });
    }


    /**
     * Title and fallback body both use the generic new-message string; text messages show their
     * text, prefixed with "name:" when the sender is cached. A cache miss leaves the prefix off
     * and starts a profile refresh.
     */
    private void notification(MessageType messageType) {
        if (messageType == null || messageType.getSenderId() == null) {
            return;
        }

        //查询消息发送者的用户信息
        SimpleUserInfo userInfo = getUserInfo(messageType.getSenderId(), null);
        String title = Utils.getString(R.string.base_new_msg);
        String content = Utils.getString(R.string.base_new_msg);

        if (messageType instanceof HTextMessage) {
            content = ((HTextMessage) messageType).getText();
        }
        if (userInfo != null) {
            content = userInfo.getName() + ":" + content;
        }

        // The id comes from the message id's hash, so each message gets its own notification and
        // posting the same message again replaces it.
        notification(messageType.getMessageId().hashCode(), title, content);
    }

    public void notification(int id, String title, String content) {
        //显示Notification
        Intent intent = new Intent(Hippius.getApplicationContext(), NotificationActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which opens NotificationActivity without extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(Hippius.getApplicationContext(),
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager nm =
                (NotificationManager) Hippius.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(Hippius.getApplicationContext());
        builder
                .setContentTitle(title)
                .setLights(Color.RED, 300, 100)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setTicker(content)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setSmallIcon(Utils.getDrawableResId("ic_launcher", Hippius.getApplicationContext()));

        // From Android O a channel is needed; its id is the package name and re-creating an
        // existing channel does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(Hippius.getApplicationContext()
                    .getPackageName(), "hippius", NotificationManager.IMPORTANCE_DEFAULT);

            nm.createNotificationChannel(mChannel);
            builder.setChannelId(Hippius.getApplicationContext().getPackageName());
        }
        nm.notify(id, builder.build());
    }

    /**
     * Sends an invite containing only the current user's id, so joining is done as a self-invite.
     */
    public void joinToGroup(String groupId, ResultCallback<String> resultCallback) {
        GroupCreateInfo groupCreateInfo = new GroupCreateInfo();
        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(getUserId());
        groupCreateInfo.setUserIds(userIds);
        LogUtils.e(TAG, new Gson().toJson(groupCreateInfo));
        apiService.inviteGroup(groupId, groupCreateInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onGroupInviteResult(response, resultCallback);
                }, e -> {
                    onGroupInviteError(e, resultCallback);
                });
    }

    /**
     * Only HTTP 204 counts as success; other 2xx responses take the message from the body and 3xx
     * and above from the error body, each through getError, whose second element is the text.
     */
    private void onGroupInviteResult(Response<ResponseBody> response, ResultCallback<String> resultCallback) {
        if (response.code() == 204) {
            resultCallback.onSuccess(1,
                    Utils.getString(R.string.him_join_success));
        } else {
            if (response.code() < 300) {
                resultCallback.onError(-1, getError(response.body())[1]);
            } else {
                resultCallback.onError(-1, getError(response.errorBody())[1]);
            }
        }
    }

    private void onGroupInviteError(Throwable throwable, ResultCallback<String> resultCallback) {
        resultCallback.onError(-1, throwable.getMessage());
    }

    /**
     * Forwards to the backend; nothing happens without one.
     */
    public static void clearUnReadNum(String targetId, int conversationType) {
        if (mIM != null) {
            mIM.clearUnreadNum(targetId, conversationType);
        }
    }

    public void clearThumpCache() {
        if (mIM != null) {
            mIM.clearThumpCache();
        }
    }

    /**
     * Returns {"0", server message} when the body parses as the shared response DTO, or {"1",
     * generic unknown error} on any failure, including a null body. string() consumes the body, so
     * each body can be read once.
     */
    protected String[] getError(ResponseBody errorBody) {
        try {
            String string;
            string = errorBody.string();
            com.zennomex.baselibrary.dto.Response response =
                    new Gson().fromJson(string, com.zennomex.baselibrary.dto.Response.class);
            return new String[]{"0", response.getMessage()};
        } catch (Exception e) {
            e.printStackTrace();
            return new String[]{"1", Utils.getString(com.zennomex.baselibrary.R.string.base_unknown_error)};
        }
    }

    /**
     * Reads the cached member list JSON of the group, a map of lists of users, and maps each
     * requested id to a display name; ids not found, or any id when the group is not cached, map
     * to themselves.
     */
    public ArrayMap<String, String> getUserNames(String groupId, ArrayList<String> userIds) {
        String memberList = null;
        List<TConversationInfo> list = mConversationInfoDao.queryBuilder()
                .where(TConversationInfoDao.Properties.TargetId.eq(groupId)
                        , TConversationInfoDao.Properties.OwnerId.eq(getUserId())
                        , TConversationInfoDao.Properties.ConversationType.eq(2)).list();
        if (list != null && list.size() > 0) {
            memberList = list.get(0).getMemberList();
        }

        LinkedHashMap<String, ArrayList<IMGroupInfo.User>> map = null;
        if (!StringUtils.isEmpty(memberList)) {
            Type type = new TypeToken<LinkedHashMap<String, ArrayList<IMGroupInfo.User>>>() {
            }.getType();
            map = new Gson().fromJson(memberList, type);
        }
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        for (String userId : userIds) {
            String name = getName(userId, map);
            arrayMap.put(userId, name);
        }
        return arrayMap;
    }

    /**
     * Posts the recall notice for the open chat, then a message-less update event so conversation
     * lists refresh; the null message stops preNotification early.
     */
    public void onRecallMessage(HRecallNtfMessage recallNtfMessage) {
        RxBus.get().post(recallNtfMessage);
        onNewMessageReceive(null);
    }

    /**
     * Scans every member list in key order and returns the first matching name, e.g. id "u7" found
     * in the second list returns that entry's name.
     */
    private String getName(String userId, LinkedHashMap<String, ArrayList<IMGroupInfo.User>> map) {
        if (map == null || userId == null) {
            return userId;
        }
        Set<String> set = map.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            ArrayList<IMGroupInfo.User> list = map.get(iterator.next());
            for (IMGroupInfo.User user : list) {
                if (userId.equals(user.getUserId())) {
                    return user.getName();
                }
            }
        }
        return userId;
    }

    /**
     * Returns null on a cache miss, with a background refresh started by getUserInfo.
     */
    public String getUserName(String userId) {
        SimpleUserInfo info = getUserInfo(userId, null);
        return info != null ? info.getName() : null;
    }

    public void getGroupMsgReadList(String targetId, MessageType messageType,
                                    ResultCallback<ArrayList<String>> resultCallback) {
        if (mIM != null) {
            mIM.getGroupMsgReadList(targetId, messageType, resultCallback);
        }
    }

    /**
     * Forwards to the backend; nothing happens without one.
     */
    public void setVoiceMessageListened(HVoiceMessage voiceMessage) {
        if (mIM != null) {
            mIM.setVoiceMessageListened(voiceMessage);
        }
    }

    /**
     * Returns -1 when no transfer is tracked for the id, otherwise the last reported percent of
     * its upload or download.
     */
    public int getUploadProgress(String messageId) {
        Integer progress = progressMap.get(messageId);
        if (progress == null) {
            return -1;
        }
        return progress;
    }

    /**
     * Posts the message first so it appears at once, then uploads the local file while reporting
     * progress, and keeps the subscription so recallMessage can cancel it.
     */
    public void onMessageSaveToLocal(HFileMessage hFileMessage) {
        hFileMessage.setSendTime(System.currentTimeMillis());
        onNewMessageReceive(hFileMessage);
        MultipartBody.Part body = FileUtils.makeProgressMultipartBody(hFileMessage.getLocalPath(), new RetrofitCallback() {
            int lastProgress;
            long lastTime;

            {
                lastProgress = 0;
                lastTime = System.currentTimeMillis();
            }

            @Override
            public void onLoading(long total, long progress) {
                super.onLoading(total, progress);
                // Percent of bytes sent, e.g. 512 of 2048 bytes gives 25; the map is updated on
                // every callback, but a UI event is posted only when the percent changed and over
                // 300 ms have passed.
                int progressInt = (int) (progress * 100.0f / total * 1.0F);
                long time = System.currentTimeMillis();
                progressMap.put(hFileMessage.getMessageId(), progressInt);
                if (progressInt != lastProgress && time - lastTime > 300) {
                    hFileMessage.setProgress(progressInt);
                    lastProgress = progressInt;
                    lastTime = time;
                    onNewMessageReceive(hFileMessage);
                }
            }
        });
        // Seeds progress at 0 so getUploadProgress and isProgressing see the transfer before the
        // first progress callback.
        progressMap.put(hFileMessage.getMessageId(), 0);
        Disposable disposable = uploadApiService.uploadFile(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> onFileUpload(hFileMessage, res),
                        throwable -> onFileUploadError(hFileMessage, throwable));
        disposableMap.put(hFileMessage.getMessageId(), disposable);
    }

    /**
     * A result starting with "http" is taken as the uploaded file's URL; the message is then
     * marked 100 percent and sent through the backend.
     */
    private void onFileUpload(HFileMessage hFileMessage, String result) {
        LogUtils.e(TAG, result + "----");
        disposableMap.remove(hFileMessage.getMessageId());
        progressMap.remove(hFileMessage.getMessageId());
        if (result.startsWith("http")) {
            hFileMessage.setProgress(100);
            hFileMessage.setUrl(result);
            onNewMessageReceive(hFileMessage);
            if (mIM != null) {
                mIM.sendFileMessage(hFileMessage.getTargetId(),
                        hFileMessage.getConversationType(), hFileMessage);
            }
        } else {
            // Any other result marks the send failed and shows the "message" field as a toast when
            // the result is JSON; other text is not shown.
            hFileMessage.setSendStatus(MessageType.SentStatus.FAIL);
            onNewMessageReceive(hFileMessage);
            try {
                String msg = new JSONObject(result).getString("message");
                Toast.makeText(Hippius.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Clears tracking and marks the send failed so the UI can offer a resend.
     */
    private void onFileUploadError(HFileMessage hFileMessage, Throwable throwable) {
        disposableMap.remove(hFileMessage.getMessageId());
        progressMap.remove(hFileMessage.getMessageId());
        hFileMessage.setSendStatus(MessageType.SentStatus.FAIL);
        onNewMessageReceive(hFileMessage);
    }

    /**
     * True while the id has a progress entry, which covers both uploads and downloads.
     */
    private boolean isProgressing(String messageId) {
        for (String id : progressMap.keySet()) {
            if (messageId != null && messageId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores the request while a transfer for this message is tracked, then builds a redirect URL
     * carrying the bucket name, the current access token and the encoded file URL.
     */
    public void downloadFile(HFileMessage hFileMessage) {
        if (isProgressing(hFileMessage.getMessageId())) {
            return;
        }
        String baseUrl = "http://api.im.example:31190/";
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        baseUrl += "hfle/v1/files/redirect-url";
        baseUrl += "?bucketName=";
        baseUrl += "hipsimfile";
        baseUrl += "&access_token=";
        baseUrl += com.zennomex.baselibrary.config.Hippius.getAccessToken();
        baseUrl += "&url=";
        baseUrl += Uri.encode(hFileMessage.getUrl());

        LogUtils.e(TAG, "开始下载:" + hFileMessage.getUrl());
        // The file is saved in the local store under a name reduced by localFileName.
        RetrofitDownload2Client.getInstance().downloadFile(baseUrl, localFileName(hFileMessage.getName()),
                fileDir, new DownloadCallback() {
                    int lastProgress = 0;
                    long lastTime = System.currentTimeMillis();

                    @Override
                    public void onProgress(String url, int progress) {
                        LogUtils.e(TAG, progress + "----");
                        progressMap.put(hFileMessage.getMessageId(), progress);

                        long currentTime = System.currentTimeMillis();
                        // Throttled like uploads: the map gets every value, but the message is
                        // updated and posted only when the percent changes and at least 300 ms
                        // have passed.
                        if (lastProgress != progress && currentTime - lastTime >= 300) {
                            lastProgress = progress;
                            lastTime = currentTime;
                            hFileMessage.setProgress(progress);
                            onNewMessageReceive(hFileMessage);
                        }
                    }

                    @Override
                    public void onCompleted(String url, String localPath) {
                        // On completion the local path is stored on the message and through the
                        // backend so later opens can use the file, then a final 100 percent update
                        // is posted.
                        progressMap.remove(hFileMessage.getMessageId());
                        hFileMessage.setLocalPath(localPath);
                        if (mIM != null) {
                            mIM.updateFileLocalPath(hFileMessage.getMessageId(), localPath);
                        }
                        hFileMessage.setProgress(100);
                        onNewMessageReceive(hFileMessage);
                    }

                    @Override
                    public void onError(String url, String error) {
                        // Only the tracking entry is removed, so the download can be started
                        // again; the message itself is not changed.
                        progressMap.remove(hFileMessage.getMessageId());
                        LogUtils.e(TAG, "onError" + error);
                    }

                    @Override
                    public void onPause(String url) {

                    }
                });
    }

    /**
     * Keeps only the last path segment after either slash, e.g. "docs/a/report.pdf" gives
     * "report.pdf"; an empty result or "." or ".." gets a leading underscore, so "dir/" gives "_"
     * and ".." gives "_..".
     */
    private static String localFileName(String name) {
        if (name == null) {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
            return "_" + base;
        }
        return base;
    }

    /**
     * Forwards to the backend; without one the callback never fires.
     */
    public void getConversationUnReadNum(String targetId, int conversationType, ResultCallback<Integer> resultCallback) {
        if (mIM != null) {
            mIM.getConversationUnReadNum(targetId, conversationType, resultCallback);
        }
    }

    /**
     * Shows the kicked-by-another-device toast on the context from init, then runs the shared
     * logout helper.
     */
    public void kickByOthers() {
        Toast.makeText(mContext, getString(R.string.base_kick_by_other), Toast.LENGTH_SHORT).show();
        Utils.logout();
    }

    private static class SingletonHolder {
        static HandIM handIM = new HandIM();
    }

    /**
     * Runs on the main thread via the RxBus registration in the constructor; clearing both cached
     * fields makes the getters reload them for the next account.
     */
    private void logout(LogoutEvent event) {
        userId = null;
        userName = null;
        if (mIM != null) {
            mIM.logout();
        }
    }

}
