/*
 * Carries one message group's list data and ranks groups for display. compare puts status 1 ahead
 * of everything else, then orders by the text of latestMessage.creationDate, newest first, and
 * pushes groups with no date to the end. Because the class is its own Comparator and compare reads
 * only its arguments, any instance, even an empty new MsgGroupInfo(), can serve as the comparator
 * for a sort. The parcel code writes every field, including the nested LatestMessage and the list
 * of full Message objects, in one fixed order that the Parcel constructor mirrors.
 */
package com.zennomex.baselibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennomex.baselibrary.dto.Response;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A message group (channel, or an IM conversation shown among them) with its latest message and
 * unread count. status 1 means pinned. The class is also its own Comparator: pinned groups first,
 * then the newest latest message first. Only the fields declared here are parcelled.
 */
public class MsgGroupInfo extends Response implements Parcelable, Comparator<MsgGroupInfo> {

    private String groupId;
    private String groupCode;
    private String groupName;
    private String groupIconUrl;
    private String groupDescription;
    private String tenantId;
    private String tenantName;
    private String lastReadMessageId;
    private int unreadMessageCount;
    /**
     * compare tests only for 1, so every other value sorts as unpinned.
     */
    private int status;
    private boolean dnd;
    /**
     * Boxed so that an unknown value (null) stays distinct from false. getSubscribed can therefore
     * return null, and unboxing it without a check throws.
     */
    private Boolean subscribed;
    private boolean compelSubscribe;
    private String letter;
    /**
     * Not read by compare, which ranks on latestMessage's date string instead.
     */
    private long latestTime;
    private boolean inner;
    private boolean hasAtInfo;
    private LatestMessage latestMessage;
    /**
     * Parcelled through Message.CREATOR, so each element's own field order is nested inside this
     * one.
     */
    private ArrayList<Message> lastMessage;

    /**
     * Also serves to obtain a comparator instance, since compare uses only its two arguments.
     */
    public MsgGroupInfo() {
    }

    /**
     * Reads in exactly writeToParcel's order. A field added to one side must go at the same
     * position on the other.
     */
    protected MsgGroupInfo(Parcel in) {
        groupId = in.readString();
        groupCode = in.readString();
        groupName = in.readString();
        groupIconUrl = in.readString();
        groupDescription = in.readString();
        tenantId = in.readString();
        tenantName = in.readString();
        lastReadMessageId = in.readString();
        unreadMessageCount = in.readInt();
        status = in.readInt();
        dnd = in.readByte() != 0;
        // readValue returns null when null was written, which keeps subscribed three-state across
        // the parcel.
        subscribed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        compelSubscribe = in.readByte() != 0;
        letter = in.readString();
        latestTime = in.readLong();
        inner = in.readByte() != 0;
        hasAtInfo = in.readByte() != 0;
        // A null latestMessage round-trips as null, which compare then treats as having no date.
        latestMessage = in.readParcelable(LatestMessage.class.getClassLoader());
        lastMessage = in.createTypedArrayList(Message.CREATOR);
    }

    /**
     * Android looks up this static field by name to rebuild a group from a parcel.
     */
    public static final Creator<MsgGroupInfo> CREATOR = new Creator<MsgGroupInfo>() {
        @Override
        public MsgGroupInfo createFromParcel(Parcel in) {
            return new MsgGroupInfo(in);
        }

        @Override
        public MsgGroupInfo[] newArray(int size) {
            return new MsgGroupInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupCode);
        dest.writeString(groupName);
        dest.writeString(groupIconUrl);
        dest.writeString(groupDescription);
        dest.writeString(tenantId);
        dest.writeString(tenantName);
        dest.writeString(lastReadMessageId);
        dest.writeInt(unreadMessageCount);
        dest.writeInt(status);
        dest.writeByte((byte) (dnd ? 1 : 0));
        // writeValue tags the value with its type, so both null and a Boolean survive; a plain
        // byte could not hold null.
        dest.writeValue(subscribed);
        dest.writeByte((byte) (compelSubscribe ? 1 : 0));
        dest.writeString(letter);
        dest.writeLong(latestTime);
        dest.writeByte((byte) (inner ? 1 : 0));
        dest.writeByte((byte) (hasAtInfo ? 1 : 0));
        dest.writeParcelable(latestMessage, flags);
        // The list goes without a class name per element, so the read side must use
        // Message.CREATOR, as the constructor does.
        dest.writeTypedList(lastMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Pinned (status 1) before the rest; within each, the later latest-message date first
     * ("yyyy-MM-dd HH:mm:ss" compares as text). A group without a latest message goes last.
     */
    @Override
    public int compare(MsgGroupInfo o1, MsgGroupInfo o2) {
        // Only status exactly 1 counts as pinned, so status 2 and status 0 rank the same.
        boolean top1 = o1.status == 1;
        boolean top2 = o2.status == 1;
        // Pinned state decides before any date. A pinned group with no latest message still comes
        // before an unpinned group with a fresh one.
        if (top1 != top2) {
            return top1 ? -1 : 1;
        }
        // A missing latestMessage and a missing creationDate inside it both give a null date.
        String date1 = o1.latestMessage == null ? null : o1.latestMessage.creationDate;
        String date2 = o2.latestMessage == null ? null : o2.latestMessage.creationDate;
        if (date1 == null || date2 == null) {
            // Null against non-null returns 1, putting o1 after o2. Non-null against null returns
            // -1. Both null return 0. Dateless groups therefore sink to the end of their pinned or
            // unpinned block.
            return date1 == null ? (date2 == null ? 0 : 1) : -1;
        }
        // The arguments are reversed to sort newest first. Text order matches time order only when
        // both dates share the same fixed-width format.
        return date2.compareTo(date1);
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupIconUrl() {
        return groupIconUrl;
    }

    public void setGroupIconUrl(String groupIconUrl) {
        this.groupIconUrl = groupIconUrl;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getLastReadMessageId() {
        return lastReadMessageId;
    }

    public void setLastReadMessageId(String lastReadMessageId) {
        this.lastReadMessageId = lastReadMessageId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isDnd() {
        return dnd;
    }

    public void setDnd(boolean dnd) {
        this.dnd = dnd;
    }

    public Boolean getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(Boolean subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * The class has no setter for this value, so it is set only by the Parcel constructor or by
     * code that fills fields directly.
     */
    public boolean getCompelSubscribe() {
        return compelSubscribe;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public long getLatestTime() {
        return latestTime;
    }

    public void setLatestTime(long latestTime) {
        this.latestTime = latestTime;
    }

    public boolean isInner() {
        return inner;
    }

    public void setInner(boolean inner) {
        this.inner = inner;
    }

    public boolean isHasAtInfo() {
        return hasAtInfo;
    }

    public void setHasAtInfo(boolean hasAtInfo) {
        this.hasAtInfo = hasAtInfo;
    }

    public LatestMessage getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(LatestMessage latestMessage) {
        this.latestMessage = latestMessage;
    }

    /**
     * The group's last few messages, as the group details reply lists them.
     */
    public ArrayList<Message> getLastMessage() {
        return lastMessage;
    }

    /**
     * The summary of a group's newest message shown in group lists.
     */
    public static class LatestMessage implements Parcelable {

        private String messageId;
        private String messageTypeCode;
        private String title;
        private String summary;
        private String content;
        private String creationDate;
        private String expire;
        private boolean preview;
        private String shareTo;

        public LatestMessage() {
        }

        /**
         * Nine fields, read in the order writeToParcel writes them.
         */
        protected LatestMessage(Parcel in) {
            messageId = in.readString();
            messageTypeCode = in.readString();
            title = in.readString();
            summary = in.readString();
            content = in.readString();
            creationDate = in.readString();
            expire = in.readString();
            // preview travels as one byte, where nonzero means true.
            preview = in.readByte() != 0;
            shareTo = in.readString();
        }

        /**
         * Found by name when MsgGroupInfo calls readParcelable for latestMessage.
         */
        public static final Creator<LatestMessage> CREATOR = new Creator<LatestMessage>() {
            @Override
            public LatestMessage createFromParcel(Parcel in) {
                return new LatestMessage(in);
            }

            @Override
            public LatestMessage[] newArray(int size) {
                return new LatestMessage[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(messageId);
            dest.writeString(messageTypeCode);
            dest.writeString(title);
            dest.writeString(summary);
            dest.writeString(content);
            dest.writeString(creationDate);
            dest.writeString(expire);
            dest.writeByte((byte) (preview ? 1 : 0));
            dest.writeString(shareTo);
        }

        @Override
        public int describeContents() {
            return 0;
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

        /**
         * MsgGroupInfo.compare reads this field directly, so a group ranks by recency only once it
         * is set.
         */
        public void setCreationDate(String creationDate) {
            this.creationDate = creationDate;
        }

        public String getExpire() {
            return expire;
        }

        public void setExpire(String expire) {
            this.expire = expire;
        }

        public boolean getPreview() {
            return preview;
        }

        public void setPreview(boolean preview) {
            this.preview = preview;
        }

        public String getShareTo() {
            return shareTo;
        }

        public void setShareTo(String shareTo) {
            this.shareTo = shareTo;
        }
    }
}
