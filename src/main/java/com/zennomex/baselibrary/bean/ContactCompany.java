/*
 * ContactCompany carries an organization and the list of units belonging to it, and passes the
 * whole tree between Android components through a Parcel. The nested Dept entries are written and
 * rebuilt through their own CREATOR, with each class reading fields in the order it writes them.
 */
package com.zennomex.baselibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;

import java.util.ArrayList;

public class ContactCompany implements Parcelable {

    private String organizationId;
    private String logo;
    private String name;
    private int masterOrganization;
    /**
     * May be null; writeTypedList and createTypedArrayList carry a null list through the parcel as
     * null.
     */
    private ArrayList<Dept> units ;

    public ContactCompany() {
    }

    /**
     * Reads in the same order writeToParcel writes: three strings, the int, then the unit list.
     */
    protected ContactCompany(Parcel in) {
        organizationId = in.readString();
        logo = in.readString();
        name = in.readString();
        masterOrganization = in.readInt();
        units = in.createTypedArrayList(Dept.CREATOR);
    }

    /**
     * Android uses this public static CREATOR field to unparcel ContactCompany instances.
     */
    public static final Creator<ContactCompany> CREATOR = new Creator<ContactCompany>() {
        @Override
        public ContactCompany createFromParcel(Parcel in) {
            return new ContactCompany(in);
        }

        @Override
        public ContactCompany[] newArray(int size) {
            return new ContactCompany[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(organizationId);
        dest.writeString(logo);
        dest.writeString(name);
        dest.writeInt(masterOrganization);
        dest.writeTypedList(units);
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMasterOrganization() {
        return masterOrganization;
    }

    public void setMasterOrganization(int masterOrganization) {
        this.masterOrganization = masterOrganization;
    }

    public ArrayList<Dept> getUnits() {
        return units;
    }

    public void setUnits(ArrayList<Dept> units) {
        this.units = units;
    }

    /**
     * Dept is one unit entry with a drawable resource id, a display name and an id, parcelled on
     * its own so ContactCompany can write a typed list of them.
     */
    public static class Dept implements Parcelable{

        /**
         * The annotation lets Android lint check that callers pass a drawable resource id here.
         */
        @DrawableRes
        private int resId;

        private String name ;

        private String deptId ;

        public Dept() {
        }

        /**
         * Builds a unit from an icon and name only; deptId stays null until setDeptId is called.
         */
        public Dept(@DrawableRes int resId, String name) {
            this.resId = resId;
            this.name = name;
        }

        /**
         * The order here is int, name, deptId, matching writeToParcel below; both must change
         * together.
         */
        protected Dept(Parcel in) {
            resId = in.readInt();
            name = in.readString();
            deptId = in.readString();
        }

        /**
         * ContactCompany's Parcel constructor uses this CREATOR to rebuild units.
         */
        public static final Creator<Dept> CREATOR = new Creator<Dept>() {
            @Override
            public Dept createFromParcel(Parcel in) {
                return new Dept(in);
            }

            @Override
            public Dept[] newArray(int size) {
                return new Dept[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(resId);
            dest.writeString(name);
            dest.writeString(deptId);
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDeptId() {
            return deptId;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }
    }
}
