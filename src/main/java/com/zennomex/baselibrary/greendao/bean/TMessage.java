/*
 * Defines the greenDAO table of cached channel messages, keyed by the message id and scoped by
 * ownerId and groupId, with the message text, metadata and sender kept as plain columns. flag lets
 * readers of the cache tell where a stored page begins and ends.
 */
package com.zennomex.baselibrary.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Cached channel message; flag marks the edges of cached pages (-1 none, 0 top, 1 bottom, 2 both).
 */
@Entity
public class TMessage {

    /**
     * The message id itself is the primary key, so one id can hold only one row, whichever owner
     * saved it; whether a second save fails or replaces depends on the DAO call used.
     */
    @Id
    private Long messageId;
    private String ownerId;
    private String groupId;
    private String content;
    private String messageSendType;
    /**
     * creationDate and expire are text as set; this class does no date parsing, so comparing them
     * means converting them first.
     */
    private String creationDate;
    private String summary;
    private String submenuId;
    private String messageTypeCode;
    private String title;
    private String shareTo;
    private String forward;
    private String bucketName;
    /**
     * preview is a primitive boolean, false unless set; its getter is named getPreview rather than
     * isPreview, which code expecting bean naming must allow for.
     */
    private boolean preview;
    private String expire;
    private String senderId;
    /**
     * senderId and senderType are stored as given; nothing here ties senderType to a fixed set of
     * values.
     */
    private String senderType;
    /**
     * flag is a primitive int, so a TMessage built with the empty constructor starts at 0, marking
     * a top edge rather than -1 for none, until setFlag runs.
     */
    private int flag;

    /**
     * The generated DAO rebuilds rows through this eighteen-argument constructor in field order;
     * fifteen of the arguments are Strings, so swapping two still type-checks.
     */
    public TMessage(Long messageId, String ownerId, String groupId, String content, String messageSendType, String creationDate, String summary, String submenuId, String messageTypeCode, String title, String shareTo, String forward, String bucketName, boolean preview, String expire, String senderId, String senderType, int flag) {
        this.messageId = messageId;
        this.ownerId = ownerId;
        this.groupId = groupId;
        this.content = content;
        this.messageSendType = messageSendType;
        this.creationDate = creationDate;
        this.summary = summary;
        this.submenuId = submenuId;
        this.messageTypeCode = messageTypeCode;
        this.title = title;
        this.shareTo = shareTo;
        this.forward = forward;
        this.bucketName = bucketName;
        this.preview = preview;
        this.expire = expire;
        this.senderId = senderId;
        this.senderType = senderType;
        this.flag = flag;
    }

    public TMessage() {
    }

    public Long getMessageId() {
        return this.messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessageSendType() {
        return this.messageSendType;
    }

    public void setMessageSendType(String messageSendType) {
        this.messageSendType = messageSendType;
    }

    public String getCreationDate() {
        return this.creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSubmenuId() {
        return this.submenuId;
    }

    public void setSubmenuId(String submenuId) {
        this.submenuId = submenuId;
    }

    public String getMessageTypeCode() {
        return this.messageTypeCode;
    }

    public void setMessageTypeCode(String messageTypeCode) {
        this.messageTypeCode = messageTypeCode;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareTo() {
        return this.shareTo;
    }

    public void setShareTo(String shareTo) {
        this.shareTo = shareTo;
    }

    public String getForward() {
        return this.forward;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public String getBucketName() {
        return this.bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public boolean getPreview() {
        return this.preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public String getExpire() {
        return this.expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getSenderId() {
        return this.senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderType() {
        return this.senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public int getFlag() {
        return this.flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

}
