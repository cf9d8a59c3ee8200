/*
 * Contract for an instant-messaging backend: setup and connection, conversation lists and unread
 * counts, paged history, sending each message kind, read receipts, notification settings, local
 * message updates and recall. Results come back asynchronously through ResultCallback, or through
 * MessageCallback for text sends. The image, voice, file, rich and multi send methods take no
 * callback. Conversations are addressed by a target id plus an int type, but argument order
 * differs between methods: clearUnreadNum takes (targetId, type) while removeConversation takes
 * (type, targetId).
 */
package com.zennomex.im;

import android.content.Context;
import android.support.annotation.Nullable;

import com.zennomex.im.message.HFileMessage;
import com.zennomex.im.message.HImageMessage;
import com.zennomex.im.message.HMultiMessage;
import com.zennomex.im.message.HRichTextMessage;
import com.zennomex.im.message.HTextMessage;
import com.zennomex.im.message.HVoiceMessage;
import com.zennomex.im.model.ConversationInfo;
import com.zennomex.im.model.MessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * connect takes its first argument as a plain Object and init takes its options as a nullable
 * Object, so each implementation decides which concrete types it accepts. History paging is keyed
 * by the last message id and a count; the image variant also takes an int timestamp.
 */
public interface IM {

    /**
     * 初始化
     */
    public void init(Context applicationContext,@Nullable Object options);

    /**
     * 连接
     */
    public void connect(Object result, ResultCallback<String> callback);

    /**
     * 注销
     */
    public void logout();

    /**
     * 是否已经连接
     */
    public boolean isConnected();

    /**
     * 获取会话列表
     */
    public void getConversationList(ResultCallback<List<ConversationInfo>> callback);

    /**
     * 清除会话未读数
     */
    public void clearUnreadNum(String targetId, int type);
    /**
     * 移除会话
     */
    public void removeConversation(int type, String targetId);
    /**
     * 获取历史消息列表
     */
    public void getHistoryMessages(int type, String targetId, String lastMessageId, int count, ResultCallback<List<MessageType>> callback);

    /**
     * 获取聊天界面图片类的历史消息
     */
    public void getImgHistoryMessages(int type, String targetId,String lastMessageId,int timestamp, int count, ResultCallback<List<MessageType>> callback);

    /**
     * 发送文本消息
     */
    public void sendTextMessage(String targetId, int type, HTextMessage textInfo, MessageCallback callback);
    /**
     * 发送图片消息
     */
    public void sendImageMessage(String targetId, int type, HImageMessage imageInfo);
    /**
     * 发送语音消息
     */
    public void sendVoiceMessage(String targetId, int type,HVoiceMessage voiceInfo);
    /**
     * 发送文件消息
     */
    public void sendFileMessage(String targetId, int type,HFileMessage fileInfo);
    /**
     * 发送URL消息
     */
    public void sendRichMessage(String targetId, int type,HRichTextMessage sReceiverId);
    /**
     * 发送多种消息
     */
    public void sendMultiMessage(String targetId, int type,HMultiMessage multiInfo);

    /**
     * 发送消息已读回执
     */
    public void sendReadReceiptMessage(int conversationType, String targetId, long timestamp, String messageId);

    /**
     * 获取会话未读数
     * 1.targetId 目标id
     * 2.type      会话类型
     */
    public void getConversationUnReadNum(String targetId, int type,ResultCallback<Integer> callback);

    /**
     * 删除本地消息记录
     */
    public void deleteMessage(String messageId);

    /**
     * 清除聊天缓存
     */
    public void clearThumpCache();

    /**
     * 获取会话通知状态
     */
    public void getConversationNotificationStatus(int conversationType, String targetId, ResultCallback<Boolean> callback);

    /**
     * 设置会话通知是否免打扰
     */
    public void setConversationNotificationStatus(int conversationType, String targetId, boolean bool);

    /**
     * 更新消息的文件本地路径
     */
    public void updateFileLocalPath(String messageId, String localPath);
    /**
     * 设置语音消息被本地收听
     */
    public void setVoiceMessageListened(HVoiceMessage voiceMessage);
    /**
     * 获取群消息已读列表
     */
    public void getGroupMsgReadList(String groupId, MessageType messageType, ResultCallback<ArrayList<String>> callback);
    /**
     * 发送群已读功能
     */
    public void sendGroupReceiptMessage(String groupId, ArrayList<MessageType> messagesList);
    /**
     * 撤回消息
     */
    public void recallMessage(String id, int type, MessageType messageType);
}
