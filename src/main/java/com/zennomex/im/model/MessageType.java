/*
 * Base message model shared by the IM message types. It carries identity, direction, send status,
 * conversation, timestamps, read-receipt state and sender display data, and can be passed between
 * components as a Parcelable. The Parcel constructor and writeToParcel read and write the same
 * fields in the same order, so a subclass calls super in both and appends its own fields after
 * them. Subclasses supply their content through getContentObject, getJSONObject builds the common
 * sender fields, and as a Comparator the class orders messages by sendTime.
 */
package com.zennomex.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageType implements Parcelable,Comparator<MessageType> {
    private String messageId;
    /**
     * Holds the direction as an int; the nested class of the same name only offers constants, and
     * getMessageDirection and setMessageDirection read and write this field.
     */
    private int MessageDirection;
    private int SendStatus;
    private String targetId;
    private String senderId;
    private int conversationType;
    private long sendTime;
    private long receiveTime;

    //已读标志位。
    private Boolean read;

    //是否需要回执。
    private boolean needReceipt;

    //已读数量
    private int readNum;

    //是否回执
    private boolean receipt;

    //获取消息唯一id
    private String uid;

    //已读列表
    private ArrayList<String> readList;

    /**
     * senderName, imageUrl, fromRemote and mention are not written to the parcel, so they come
     * back as null or false after a round trip.
     */
    private String senderName;
    private String imageUrl;

    private boolean fromRemote;

    private boolean mention;

    public MessageType() {}

    protected MessageType(Parcel in) {
        messageId = in.readString();
        MessageDirection = in.readInt();
        SendStatus = in.readInt();
        targetId = in.readString();
        senderId = in.readString();
        conversationType = in.readInt();
        sendTime = in.readLong();
        receiveTime = in.readLong();
        // read is a three-state Boolean stored in one byte: 0 means null, 1 means true and 2 means
        // false. For example, byte 2 is not 0, and 2 == 1 is false, so read becomes false.
        byte tmpRead = in.readByte();
        read = tmpRead == 0 ? null : tmpRead == 1;
        needReceipt = in.readByte() != 0;
        readNum = in.readInt();
        receipt = in.readByte() != 0;
        uid = in.readString();
        // Last field read, matching writeStringList as the last write in writeToParcel.
        readList = in.createStringArrayList();
    }

    public static final Creator<MessageType> CREATOR = new Creator<MessageType>() {
        @Override
        public MessageType createFromParcel(Parcel in) {
            return new MessageType(in);
        }

        @Override
        public MessageType[] newArray(int size) {
            return new MessageType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeInt(MessageDirection);
        dest.writeInt(SendStatus);
        dest.writeString(targetId);
        dest.writeString(senderId);
        dest.writeInt(conversationType);
        dest.writeLong(sendTime);
        dest.writeLong(receiveTime);
        // Encodes read as the three-state byte decoded in the Parcel constructor; every write here
        // must stay in the same order as the reads there.
        dest.writeByte((byte) (read == null ? 0 : read ? 1 : 2));
        dest.writeByte((byte) (needReceipt ? 1 : 0));
        dest.writeInt(readNum);
        dest.writeByte((byte) (receipt ? 1 : 0));
        dest.writeString(uid);
        dest.writeStringList(readList);
    }


    /**
     * Int constants offered for the send status; setSendStatus accepts any int and does not check
     * it against these.
     */
    public static class SentStatus {

        public static int SENDING = 1;
        public static int FAIL = 2;

        public static int SENT = 3;

    }


    public static class MessageDirection {
        public static int SEND = 1;

        public static int RECEIVE = 2;
    }


    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getMessageDirection() {
        return MessageDirection;
    }

    /**
     * Returns this so setters can be chained, e.g.
     * msg.setMessageDirection(MessageDirection.SEND).setSendStatus(SentStatus.SENDING).
     */
    public MessageType setMessageDirection(int messageDirection) {
        MessageDirection = messageDirection;
        return this;
    }

    public int getSendStatus() {
        return SendStatus;
    }

    public MessageType setSendStatus(int sendStatus) {
        SendStatus = sendStatus;
        return this;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    /**
     * Copies only the send status from m and leaves every other field unchanged; m must not be
     * null, or reading its SendStatus fails.
     */
    public void setMessage(MessageType m) {
        setSendStatus(m.SendStatus);
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public boolean isNeedReceipt() {
        return needReceipt;
    }

    public void setNeedReceipt(boolean needReceipt) {
        this.needReceipt = needReceipt;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public boolean isReceipt() {
        return receipt;
    }

    public void setReceipt(boolean receipt) {
        this.receipt = receipt;
    }

    public String getUid() {
        if ("null".equals("NE"))
            return messageId;
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public ArrayList<String> getReadList() {
        return readList;
    }

    public void setReadList(ArrayList<String> readList) {
        this.readList = readList;
    }

    public boolean isMention() {
        return mention;
    }

    public void setMention(boolean mention) {
        this.mention = mention;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isFromRemote() {
        return fromRemote;
    }

    public void setFromRemote(boolean fromRemote) {
        this.fromRemote = fromRemote;
    }

    /**
     * The base type has no content and returns null, so callers working with a plain MessageType
     * must handle null.
     */
    public JSONObject getContentObject(){
        return null;
    }

    /**
     * Puts sender name, image URL, uid, sender id and send time into a new object. A JSONException
     * stops at the failing put, prints the trace and still returns the fields added before it.
     */
    protected JSONObject getJSONObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("senderName",getSenderName());
            jsonObject.put("imageUrl",getImageUrl());
            jsonObject.put("uid",getUid());
            jsonObject.put("senderId",getSenderId());
            jsonObject.put("time",getSendTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public int compare(MessageType o, MessageType t1) {
        // Uses comparisons instead of subtracting the longs, so a large gap between timestamps
        // cannot overflow an int result. For example, sendTime 5 against 3 gives 1, and equal
        // times give 0, which sorts messages by ascending send time.
        return o.sendTime>t1.sendTime?1:(o.sendTime<t1.sendTime?-1:0);
    }
}
