/*
 * Carries a third-party sign-in's provider, open id and access token, and is Parcelable so it can
 * be handed between Android components, for example as an Intent extra.
 */
package com.zennomex.baselibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A third-party sign-in (provider, its open id and access token), kept to bind it to an account.
 */
public class ThirdPartInfo implements Parcelable {

    private String provider;
    private String openId;
    private String openAccessToken;

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public ThirdPartInfo() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them. If either side changes
     * order, the values end up in the wrong fields, for example the token in openId.
     */
    protected ThirdPartInfo(Parcel in) {
        provider = in.readString();
        openId = in.readString();
        openAccessToken = in.readString();
    }

    public static final Creator<ThirdPartInfo> CREATOR = new Creator<ThirdPartInfo>() {
        @Override
        public ThirdPartInfo createFromParcel(Parcel in) {
            return new ThirdPartInfo(in);
        }

        @Override
        public ThirdPartInfo[] newArray(int size) {
            return new ThirdPartInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provider);
        dest.writeString(openId);
        dest.writeString(openAccessToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenAccessToken() {
        // May be null if it was never set or was written as null.
        return openAccessToken;
    }

    public void setOpenAccessToken(String openAccessToken) {
        this.openAccessToken = openAccessToken;
    }
}
