/*
 * A group-info response object that can be passed between Android components as a Parcel, together
 * with its nested member type User. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, because a Parcel carries no field names. Nullable Integer fields are
 * written as a presence byte followed by the value. Boolean fields are written as one byte with
 * three states. userMap is written as a count, or -1 when it is null, followed by one key and one
 * typed User list for each entry.
 */
package com.zennomex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennomex.baselibrary.dto.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PluginIMGroupInfo extends Response implements Parcelable {

    private String id;
    private String name;
    private String avatar;
    private String createdBy;
    private String organizationId;
    private String organizationName;
    private Integer count;
    private String toTop;
    private String dnd;
    /**
     * Keys map to ordered lists of members; a LinkedHashMap keeps keys in insertion order, so
     * iteration order survives a round trip through a Parcel.
     */
    private LinkedHashMap<String, ArrayList<User>> userMap;
    /**
     * These defaults apply only to the no-arg constructor; the Parcel constructor overwrites them
     * and can set them to null.
     */
    private Boolean openInvite = true;
    private Boolean collected = false;
    private Boolean canNewMemberFindHistory = false;

    public PluginIMGroupInfo(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving or skipping one read
     * shifts every value after it.
     */
    protected PluginIMGroupInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        avatar = in.readString();
        createdBy = in.readString();
        organizationId = in.readString();
        organizationName = in.readString();
        // A presence byte of 0 means no value was written; any other value means an int follows.
        if (in.readByte() == 0) {
            count = null;
        } else {
            count = in.readInt();
        }
        toTop = in.readString();
        dnd = in.readString();
        // 0 = null, 1 = true, 2 = false
        byte tmpOpenInvite = in.readByte();
        openInvite = tmpOpenInvite == 0 ? null : tmpOpenInvite == 1;
        byte tmpCollected = in.readByte();
        collected = tmpCollected == 0 ? null : tmpCollected == 1;
        byte tmpCan = in.readByte();
        canNewMemberFindHistory = tmpCan == 0 ? null : tmpCan == 1;
        // A count of -1 (written for a null map) leaves userMap null; 0 gives an empty map, and 3
        // reads three key and list pairs.
        int userMapSize = in.readInt();
        if (userMapSize >= 0) {
            userMap = new LinkedHashMap<>();
            for (int i = 0; i < userMapSize; i++) {
                String key = in.readString();
                // A null list written by writeTypedList comes back as null, so a key can map to
                // null after unparcelling.
                userMap.put(key, in.createTypedArrayList(User.CREATOR));
            }
        }
    }

    /**
     * The Android framework uses this static CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<PluginIMGroupInfo> CREATOR = new Creator<PluginIMGroupInfo>() {
        @Override
        public PluginIMGroupInfo createFromParcel(Parcel in) {
            return new PluginIMGroupInfo(in);
        }

        @Override
        public PluginIMGroupInfo[] newArray(int size) {
            return new PluginIMGroupInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getToTop() {
        return toTop;
    }

    public void setToTop(String toTop) {
        this.toTop = toTop;
    }

    public String getDnd() {
        return dnd;
    }

    public void setDnd(String dnd) {
        this.dnd = dnd;
    }

    public LinkedHashMap<String, ArrayList<User>> getUserMap() {
        return userMap;
    }

    public void setUserMap(LinkedHashMap<String, ArrayList<User>> userMap) {
        this.userMap = userMap;
    }

    public Boolean getOpenInvite() {
        return openInvite;
    }

    public void setOpenInvite(Boolean openInvite) {
        this.openInvite = openInvite;
    }

    public Boolean getCollected() {
        return collected;
    }

    public void setCollected(Boolean collected) {
        this.collected = collected;
    }

    public Boolean getCanNewMemberFindHistory() {
        // Unlike getOpenInvite and getCollected, this getter never returns null: a null field is
        // reported as false.
        return canNewMemberFindHistory == null ? false : canNewMemberFindHistory;
    }

    public void setCanNewMemberFindHistory(Boolean canNewMemberFindHistory) {
        this.canNewMemberFindHistory = canNewMemberFindHistory;
    }

    @Override
    public int describeContents() {
        // Returns 0 because neither this object nor its members hold file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(createdBy);
        dest.writeString(organizationId);
        dest.writeString(organizationName);
        // Mirrors the presence byte that the Parcel constructor reads: 0 for null, otherwise 1
        // followed by the int.
        if (count == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(count);
        }
        dest.writeString(toTop);
        dest.writeString(dnd);
        // Three-state encoding: null becomes 0, true becomes 1 and false becomes 2. For example,
        // openInvite false writes the byte 2.
        dest.writeByte((byte) (openInvite == null ? 0 : openInvite ? 1 : 2));
        dest.writeByte((byte) (collected == null ? 0 : collected ? 1 : 2));
        dest.writeByte((byte) (canNewMemberFindHistory == null ? 0 : canNewMemberFindHistory ? 1 : 2));
        // -1 stands for a null map, so the reader can tell it apart from an empty map, which
        // writes 0.
        if (userMap == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(userMap.size());
            for (Map.Entry<String, ArrayList<User>> entry : userMap.entrySet()) {
                dest.writeString(entry.getKey());
                // Each list is read back with User.CREATOR, so every element must be a User that
                // writes itself in the same order.
                dest.writeTypedList(entry.getValue());
            }
        }
    }


    /**
     * A member entry stored in userMap; its own parcel format is separate from the outer one.
     */
    public static class User implements Parcelable{

        private String name;
        private String realName;
        private String userId;
        private String employeeId;
        private String imageUrl;
        private Integer activeFlag;
        private String letter;
        public User(){}

        /**
         * letter is read before activeFlag, matching the write order rather than the order of the
         * field declarations.
         */
        protected User(Parcel in) {
            name = in.readString();
            realName = in.readString();
            userId = in.readString();
            employeeId = in.readString();
            imageUrl = in.readString();
            letter = in.readString();
            if (in.readByte() == 0) {
                activeFlag = null;
            } else {
                activeFlag = in.readInt();
            }
        }

        public static final Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User createFromParcel(Parcel in) {
                return new User(in);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getEmployeeId() {
            return employeeId;
        }

        public void setEmployeeId(String employeeId) {
            this.employeeId = employeeId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getLetter() {
            return letter;
        }

        public void setLetter(String letter) {
            this.letter = letter;
        }

        public Integer getActiveFlag() {
            return activeFlag;
        }

        public void setActiveFlag(Integer activeFlag) {
            this.activeFlag = activeFlag;
        }

        /**
         * True only when both ids are null and letter is set. For example, an entry with letter
         * "A" and no userId or employeeId returns true, while adding any userId makes it false.
         */
        public boolean isLetter() {
            return null == userId && null == employeeId && null != letter;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(realName);
            dest.writeString(userId);
            dest.writeString(employeeId);
            dest.writeString(imageUrl);
            dest.writeString(letter);
            // The same presence-byte scheme as count in the outer class, read back by the Parcel
            // constructor.
            if (activeFlag == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(activeFlag);
            }
        }
    }
}
