/*
 * Holds one advertisement record as a Response subtype and lets it cross Android component
 * boundaries as a Parcelable. writeToParcel writes the fields in a fixed sequence, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence. The nullable id is
 * preceded by a byte that says whether it is present. The remaining members are plain getters and
 * setters with no checks.
 */
package com.zennomex.baselibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennomex.baselibrary.dto.Response;

public class AdsInfo extends Response implements Parcelable {


    /**
     * Required by the Parcelable contract; it rebuilds instances through the protected Parcel
     * constructor and sizes new arrays for the framework.
     */
    public static final Creator<AdsInfo> CREATOR = new Creator<AdsInfo>() {
        @Override
        public AdsInfo createFromParcel(Parcel in) {
            return new AdsInfo(in);
        }

        @Override
        public AdsInfo[] newArray(int size) {
            return new AdsInfo[size];
        }
    };

    private String materialTitle;
    /**
     * Boxed so that it can be absent; the parcel code encodes that case separately.
     */
    private Long id;
    private String lastUpdateDate;
    private String picUrl;
    private String validDateFrom;
    private String validDateTo;
    private int showTime;
    private int showIconFlag;
    private int notShowFlag;
    private String tenantId;
    private String materialType;
    private String subMenuId;
    private String pageArgs;
    private String redirectUrl;
    private String subMenuName;

    /**
     * Leaves every field at its default, so id and the strings start null and the ints start at
     * zero.
     */
    public AdsInfo() {
    }

    /**
     * Reads must follow writeToParcel field for field; for example, materialTitle comes after
     * validDateFrom and showTime comes after redirectUrl. Reordering either side shifts every
     * later value into the wrong field.
     */
    protected AdsInfo(Parcel in) {
        // A leading byte of 0 means id was null; any other value means a long follows.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        lastUpdateDate = in.readString();
        picUrl = in.readString();
        validDateFrom = in.readString();
        materialTitle = in.readString();
        validDateTo = in.readString();
        showIconFlag = in.readInt();
        notShowFlag = in.readInt();
        redirectUrl = in.readString();
        showTime = in.readInt();
        tenantId = in.readString();
        materialType = in.readString();
        subMenuId = in.readString();
        pageArgs = in.readString();
        subMenuName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(lastUpdateDate);
        dest.writeString(picUrl);
        dest.writeString(validDateFrom);
        dest.writeString(materialTitle);
        dest.writeString(validDateTo);
        dest.writeInt(showIconFlag);
        dest.writeInt(notShowFlag);
        dest.writeString(redirectUrl);
        // showTime is written after redirectUrl rather than beside the other ints, and the
        // constructor reads it from that same place.
        dest.writeInt(showTime);
        dest.writeString(tenantId);
        dest.writeString(materialType);
        dest.writeString(subMenuId);
        dest.writeString(pageArgs);
        dest.writeString(subMenuName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMaterialTitle() {
        return materialTitle;
    }

    public void setMaterialTitle(String materialTitle) {
        this.materialTitle = materialTitle;
    }

    /**
     * May return null, since the parcel format allows id to be absent.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getValidDateFrom() {
        return validDateFrom;
    }

    public void setValidDateFrom(String validDateFrom) {
        this.validDateFrom = validDateFrom;
    }

    public String getValidDateTo() {
        return validDateTo;
    }

    public void setValidDateTo(String validDateTo) {
        this.validDateTo = validDateTo;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * Stored and parceled as a plain int, so it is never null and defaults to zero.
     */
    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public int getShowIconFlag() {
        return showIconFlag;
    }

    public void setShowIconFlag(int showIconFlag) {
        this.showIconFlag = showIconFlag;
    }

    public int getNotShowFlag() {
        return notShowFlag;
    }

    public void setNotShowFlag(int notShowFlag) {
        this.notShowFlag = notShowFlag;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public String getSubMenuId() {
        return subMenuId;
    }

    public void setSubMenuId(String subMenuId) {
        this.subMenuId = subMenuId;
    }

    public String getPageArgs() {
        return pageArgs;
    }

    public void setPageArgs(String pageArgs) {
        this.pageArgs = pageArgs;
    }

    public String getSubMenuName() {
        return subMenuName;
    }

    public void setSubMenuName(String subMenuName) {
        this.subMenuName = subMenuName;
    }


}
