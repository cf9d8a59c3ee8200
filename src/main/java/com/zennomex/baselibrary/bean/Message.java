/*
 * Models one channel message, carries it across Android components as a Parcelable, and maps its
 * type code to a list row type. The Parcel constructor and writeToParcel walk the same field
 * sequence, including the nested RichTextMsg and UrlMsg lists. They also include flag and uiType:
 * being transient does not keep them out of the parcel, because they are written explicitly.
 * getUIType and isMessage both read uiType, so setUIType(1) turns a row into the separator and
 * isMessage then reports false.
 */
package com.zennomex.baselibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennomex.baselibrary.dto.Response;

import java.util.ArrayList;

/**
 * A channel (message group) message. Rich-text ("RT") messages carry their articles in rtMsgs and
 * link ("URL") messages their links in urlMsgs; other types use content. preview marks a message
 * that may only be read until expire. Only the fields declared here are parcelled.
 */
public class Message extends Response implements Parcelable {

    /**
     * Type codes as they appear in messageTypeCode. getUIType puts these constants first in its
     * equals calls, so a null code just falls through to 0.
     */
    public static class MessageType {
        public static final String TEXT = "TEXT";
        public static final String RICH_TEXT = "RT";
        public static final String URL = "URL";
        public static final String CARD = "CARD";
        public static final String REVERT = "REVERT";
    }

    public static class MessageSendType {
        /**
         * Sent to the user alone; such messages can not be copied or collected.
         */
        public static final String DM = "DM";
    }

    private String messageId;
    private String messageTypeCode;
    private String messageSendType;
    private String title;
    private String summary;
    private String content;
    private String creationDate;
    private String submenuId;
    private String shareTo;
    private String forward;
    private String bucketName;
    private boolean preview;
    private String expire;
    private String senderId;
    private String senderType;
    /**
     * Null when the message carries no articles. writeTypedList with createTypedArrayList keeps
     * null as null and an empty list as empty.
     */
    private ArrayList<RichTextMsg> rtMsgs;
    private ArrayList<UrlMsg> urlMsgs;
    /**
     * Where the row came from in the local cache; see TMessage.
     */
    private transient int flag;
    /**
     * A row type set by the list itself (1 the "read up to here" separator); 0 when unset.
     */
    private transient int uiType;

    /**
     * Public no-arg constructor, so a message can be built field by field with the setters.
     */
    public Message() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added to one must be added at the
     * same position in the other, or every later value is read into the wrong field.
     */
    protected Message(Parcel in) {
        messageId = in.readString();
        messageTypeCode = in.readString();
        messageSendType = in.readString();
        title = in.readString();
        summary = in.readString();
        content = in.readString();
        creationDate = in.readString();
        submenuId = in.readString();
        shareTo = in.readString();
        forward = in.readString();
        bucketName = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false.
        preview = in.readByte() != 0;
        expire = in.readString();
        senderId = in.readString();
        senderType = in.readString();
        // Each list is rebuilt through its element type's CREATOR, which is why the nested classes
        // keep theirs.
        rtMsgs = in.createTypedArrayList(RichTextMsg.CREATOR);
        urlMsgs = in.createTypedArrayList(UrlMsg.CREATOR);
        // These transient fields are still restored here, so a separator row stays a separator
        // after crossing a parcel.
        flag = in.readInt();
        uiType = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild a Message, including inside another
     * object's typed list.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeString(messageTypeCode);
        dest.writeString(messageSendType);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(content);
        dest.writeString(creationDate);
        dest.writeString(submenuId);
        dest.writeString(shareTo);
        dest.writeString(forward);
        dest.writeString(bucketName);
        dest.writeByte((byte) (preview ? 1 : 0));
        dest.writeString(expire);
        dest.writeString(senderId);
        dest.writeString(senderType);
        // writeTypedList writes each element through its own writeToParcel, with no class name, so
        // reading it back needs the matching CREATOR.
        dest.writeTypedList(rtMsgs);
        dest.writeTypedList(urlMsgs);
        dest.writeInt(flag);
        dest.writeInt(uiType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * How the row is drawn: the type set with setUIType, else by the type code: 2 text, 3 rich
     * text, 4 links, 6 recalled, 7 card; 0 for any other code.
     */
    public int getUIType() {
        // Any nonzero value from setUIType overrides the type code. For example, uiType 1 returns
        // 1 even for a TEXT message.
        if (uiType != 0) {
            return uiType;
        }
        // Matching is exact and case-sensitive, so "text" or a null code ends at 0.
        if (MessageType.TEXT.equals(messageTypeCode)) {
            return 2;
        } else if (MessageType.RICH_TEXT.equals(messageTypeCode)) {
            return 3;
        } else if (MessageType.URL.equals(messageTypeCode)) {
            return 4;
        } else if (MessageType.REVERT.equals(messageTypeCode)) {
            return 6;
        } else if (MessageType.CARD.equals(messageTypeCode)) {
            return 7;
        }
        // Values 1 and 5 never come from a type code; 1 reaches callers only through setUIType.
        return 0;
    }

    /**
     * Passing 0 goes back to typing the row by its type code.
     */
    public void setUIType(int uiType) {
        this.uiType = uiType;
    }

    /**
     * False for a row the list inserted itself, such as the separator.
     */
    public boolean isMessage() {
        // Only uiType 1 counts as an inserted row. A row given another manual type, such as
        // setUIType(2), still counts as a message.
        return uiType != 1;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageTypeCode() {
        return messageTypeCode;
    }

    public void setMessageTypeCode(String messageTypeCode) {
        this.messageTypeCode = messageTypeCode;
    }

    public String getMessageSendType() {
        return messageSendType;
    }

    public void setMessageSendType(String messageSendType) {
        this.messageSendType = messageSendType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getSubmenuId() {
        return submenuId;
    }

    public void setSubmenuId(String submenuId) {
        this.submenuId = submenuId;
    }

    public String getShareTo() {
        return shareTo;
    }

    public void setShareTo(String shareTo) {
        this.shareTo = shareTo;
    }

    public String getForward() {
        return forward;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public ArrayList<RichTextMsg> getRtMsgs() {
        return rtMsgs;
    }

    public void setRtMsgs(ArrayList<RichTextMsg> rtMsgs) {
        this.rtMsgs = rtMsgs;
    }

    public ArrayList<UrlMsg> getUrlMsgs() {
        return urlMsgs;
    }

    public void setUrlMsgs(ArrayList<UrlMsg> urlMsgs) {
        this.urlMsgs = urlMsgs;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * One article of a rich-text message.
     */
    public static class RichTextMsg implements Parcelable {

        private String rtMsgId;
        private String title;
        private String summary;
        private String coverUrl;
        private String rtMsgUrl;
        private boolean hasFile;

        /**
         * Reads in writeToParcel's order. hasFile comes back from a single byte, where nonzero
         * means true.
         */
        protected RichTextMsg(Parcel in) {
            rtMsgId = in.readString();
            title = in.readString();
            summary = in.readString();
            coverUrl = in.readString();
            rtMsgUrl = in.readString();
            hasFile = in.readByte() != 0;
        }

        /**
         * Used by Message's createTypedArrayList to rebuild rtMsgs.
         */
        public static final Creator<RichTextMsg> CREATOR = new Creator<RichTextMsg>() {
            @Override
            public RichTextMsg createFromParcel(Parcel in) {
                return new RichTextMsg(in);
            }

            @Override
            public RichTextMsg[] newArray(int size) {
                return new RichTextMsg[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(rtMsgId);
            dest.writeString(title);
            dest.writeString(summary);
            dest.writeString(coverUrl);
            dest.writeString(rtMsgUrl);
            dest.writeByte((byte) (hasFile ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getRtMsgId() {
            return rtMsgId;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getRtMsgUrl() {
            return rtMsgUrl;
        }

        /**
         * Whether the article has attachments.
         */
        public boolean isHasFile() {
            return hasFile;
        }
    }

    /**
     * One link of a link message; the server spells its target "redirectUrll".
     */
    public static class UrlMsg implements Parcelable {

        private String urlMsgId;
        private String title;
        private String summary;
        private String coverUrl;
        private String redirectUrll;

        /**
         * Reads the five strings in writeToParcel's order.
         */
        protected UrlMsg(Parcel in) {
            urlMsgId = in.readString();
            title = in.readString();
            summary = in.readString();
            coverUrl = in.readString();
            redirectUrll = in.readString();
        }

        /**
         * Used by Message's createTypedArrayList to rebuild urlMsgs.
         */
        public static final Creator<UrlMsg> CREATOR = new Creator<UrlMsg>() {
            @Override
            public UrlMsg createFromParcel(Parcel in) {
                return new UrlMsg(in);
            }

            @Override
            public UrlMsg[] newArray(int size) {
                return new UrlMsg[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(urlMsgId);
            dest.writeString(title);
            dest.writeString(summary);
            dest.writeString(coverUrl);
            dest.writeString(redirectUrll);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getUrlMsgId() {
            return urlMsgId;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getRedirectUrll() {
            return redirectUrll;
        }
    }
}
