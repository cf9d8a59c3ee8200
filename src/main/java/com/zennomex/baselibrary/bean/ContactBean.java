package com.zennomex.baselibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group of the contact tab. type: 0 a link row (contactOther), 1 a company with its departments
 * (contactCompany), 2 often contacts (contactOften), 3 a spacer. Only company and spacer groups are
 * passed between screens, so the parcel carries the type and the company alone.
 */
public class ContactBean implements Parcelable {

    private int type;
    private ContactCompany contactCompany;
    private ContactOther contactOther;
    private ContactOften contactOften;

    public ContactBean() {
    }

    protected ContactBean(Parcel in) {
        type = in.readInt();
        contactCompany = in.readParcelable(ContactCompany.class.getClassLoader());
    }

    public static final Creator<ContactBean> CREATOR = new Creator<ContactBean>() {
        @Override
        public ContactBean createFromParcel(Parcel in) {
            return new ContactBean(in);
        }

        @Override
        public ContactBean[] newArray(int size) {
            return new ContactBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeParcelable(contactCompany, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ContactCompany getContactCompany() {
        return contactCompany;
    }

    public void setContactCompany(ContactCompany contactCompany) {
        this.contactCompany = contactCompany;
    }

    public ContactOther getContactOther() {
        return contactOther;
    }

    public void setContactOther(ContactOther contactOther) {
        this.contactOther = contactOther;
    }

    public ContactOften getContactOften() {
        return contactOften;
    }

    public void setContactOften(ContactOften contactOften) {
        this.contactOften = contactOften;
    }
}
