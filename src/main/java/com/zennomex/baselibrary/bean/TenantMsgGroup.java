/*
 * Carries one tenant's name, logo, master flag and message group list, and is Parcelable so
 * Android can pass it between components. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them: three strings, one byte for the flag, then the typed group list.
 */
package com.zennomex.baselibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The message groups of one tenant; primaryTenant marks the user's master tenant.
 */
public class TenantMsgGroup implements Parcelable {

    private String tenantId;
    private String tenantName;
    private String orgLogoUrl;
    private boolean primaryTenant;
    private ArrayList<MsgGroupInfo> groups;

    public TenantMsgGroup() {
    }

    /**
     * Protected, so outside code rebuilds instances through CREATOR. Its reads must stay in step
     * with writeToParcel, or values land in the wrong fields.
     */
    protected TenantMsgGroup(Parcel in) {
        tenantId = in.readString();
        tenantName = in.readString();
        orgLogoUrl = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false. On reading, any non-zero byte
        // gives true.
        primaryTenant = in.readByte() != 0;
        // Rebuilds each group through MsgGroupInfo.CREATOR. A null list written by writeTypedList
        // reads back as null, not as an empty list.
        groups = in.createTypedArrayList(MsgGroupInfo.CREATOR);
    }

    public static final Creator<TenantMsgGroup> CREATOR = new Creator<TenantMsgGroup>() {
        @Override
        public TenantMsgGroup createFromParcel(Parcel in) {
            return new TenantMsgGroup(in);
        }

        @Override
        public TenantMsgGroup[] newArray(int size) {
            return new TenantMsgGroup[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tenantId);
        dest.writeString(tenantName);
        dest.writeString(orgLogoUrl);
        dest.writeByte((byte) (primaryTenant ? 1 : 0));
        dest.writeTypedList(groups);
    }

    @Override
    public int describeContents() {
        return 0;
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

    public String getOrgLogoUrl() {
        return orgLogoUrl;
    }

    public void setOrgLogoUrl(String orgLogoUrl) {
        this.orgLogoUrl = orgLogoUrl;
    }

    public boolean getPrimaryTenant() {
        return primaryTenant;
    }

    public void setPrimaryTenant(boolean primaryTenant) {
        this.primaryTenant = primaryTenant;
    }

    public ArrayList<MsgGroupInfo> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<MsgGroupInfo> groups) {
        this.groups = groups;
    }
}
