/*
 * Holds the user's profile fields and is Parcelable so a profile can be passed between screens.
 * The Parcel constructor reads the nine strings in the order writeToParcel writes them.
 * setKeyValue maps an edited field's key onto the matching field, so a single call can apply any
 * of the supported edits.
 */
package com.zennomex.baselibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennomex.baselibrary.dto.Response;

/**
 * A user's own profile (users/self and employee lookups). gender is "1" male, "0" female. Only
 * the fields declared here are parcelled, not those inherited from Response.
 */
public class UserInfo extends Response implements Parcelable {

    private String userId;
    private String nickName;
    private String gender;
    private String imageUrl;
    private String phone;
    private String birthday;
    private String countryId;
    private String regionId;
    private String regionPathName;

    /**
     * Leaves every field null.
     */
    public UserInfo() {
    }

    /**
     * Reading order must match writeToParcel exactly, so a new field has to be added at the same
     * place on both sides.
     */
    protected UserInfo(Parcel in) {
        userId = in.readString();
        nickName = in.readString();
        gender = in.readString();
        imageUrl = in.readString();
        phone = in.readString();
        birthday = in.readString();
        countryId = in.readString();
        regionId = in.readString();
        regionPathName = in.readString();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeString(gender);
        dest.writeString(imageUrl);
        dest.writeString(phone);
        dest.writeString(birthday);
        dest.writeString(countryId);
        dest.writeString(regionId);
        dest.writeString(regionPathName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Applies a field the user just changed, by the key the edit screens use ("nickName" or the
     * server's "realName", "gender", "birthday", "imageUrl", "phone"). Other keys change nothing.
     */
    public void setKeyValue(String key, String value) {
        // Both keys write nickName, so an edit sent as "realName" shows up through getNickName.
        // Example: setKeyValue("realName", "new name") sets nickName to "new name".
        if ("nickName".equals(key) || "realName".equals(key)) {
            nickName = value;
        } else if ("gender".equals(key)) {
            gender = value;
        } else if ("birthday".equals(key)) {
            birthday = value;
        } else if ("imageUrl".equals(key)) {
            imageUrl = value;
        } else if ("phone".equals(key)) {
            // Keys match case-sensitively, so "Phone" changes nothing. Region fields are not
            // handled here and are set through setRegionId and setRegionPathName instead.
            phone = value;
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPhone() {
        return phone;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getRegionId() {
        return regionId;
    }

    /**
     * Only regionId changes. regionPathName is set separately, so both should be updated together
     * to stay consistent.
     */
    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionPathName() {
        return regionPathName;
    }

    public void setRegionPathName(String regionPathName) {
        this.regionPathName = regionPathName;
    }
}
