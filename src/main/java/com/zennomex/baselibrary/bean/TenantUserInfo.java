/*
 * Holds a user's employee record in one tenant. Its fields form a list of Property, each holding
 * PropertyValue items, and all three types are Parcelable so the record can cross Android
 * component boundaries. Each class reads its Parcel in the same order it writes it, and the nested
 * lists are rebuilt through the nested classes' CREATORs. getUnitByUnitId searches the unit
 * property's values for one department, and Property.getPropertyValue picks the single value to
 * display, preferring one flagged primary.
 */
package com.zennomex.baselibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The user's employee record in one tenant (organization). masterOrganization is 1 for the
 * user's master tenant; haveJoin is "Y" once the user joined it. propertyList holds the record's
 * fields, such as "name", "mobile", "unit" (departments) and "position" (posts, each naming its
 * unit by unitId).
 */
public class TenantUserInfo implements Parcelable {

    private String tenantId;
    private String tenantName;
    private String employeeId;
    private String employeeNum;
    private String employeeName;
    private String mobile;
    private String email;
    private String masterPosition;
    private String haveJoin;
    private int masterOrganization;
    private ArrayList<Property> propertyList;

    /**
     * Read order must match writeToParcel: nine strings, the int master flag, then the property
     * list.
     */
    protected TenantUserInfo(Parcel in) {
        tenantId = in.readString();
        tenantName = in.readString();
        employeeId = in.readString();
        employeeNum = in.readString();
        employeeName = in.readString();
        mobile = in.readString();
        email = in.readString();
        masterPosition = in.readString();
        haveJoin = in.readString();
        masterOrganization = in.readInt();
        // Each Property is built through Property.CREATOR, which in turn builds its values through
        // PropertyValue.CREATOR.
        propertyList = in.createTypedArrayList(Property.CREATOR);
    }

    public static final Creator<TenantUserInfo> CREATOR = new Creator<TenantUserInfo>() {
        @Override
        public TenantUserInfo createFromParcel(Parcel in) {
            return new TenantUserInfo(in);
        }

        @Override
        public TenantUserInfo[] newArray(int size) {
            return new TenantUserInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tenantId);
        dest.writeString(tenantName);
        dest.writeString(employeeId);
        dest.writeString(employeeNum);
        dest.writeString(employeeName);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(masterPosition);
        dest.writeString(haveJoin);
        dest.writeInt(masterOrganization);
        dest.writeTypedList(propertyList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The department with this id among the values of the "unit" property, or null.
     */
    public PropertyValue getUnitByUnitId(String unitId) {
        // A null list or null id returns null at once, so the equals call below never runs on a
        // null id.
        if (propertyList == null || unitId == null) {
            return null;
        }
        for (Property property : propertyList) {
            // Only properties keyed "unit" are searched. A "position" value also carries a unitId
            // but is skipped here, and a unit property without values is passed over.
            if ("unit".equals(property.getKey()) && property.getPropertyValues() != null) {
                for (PropertyValue value : property.getPropertyValues()) {
                    // The first match in list order wins. Example: for unitId "u2" and values with
                    // ids u1, u2, u2, the second value is returned. A value whose unitId is null
                    // never matches.
                    if (unitId.equals(value.getUnitId())) {
                        return value;
                    }
                }
            }
        }
        return null;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeNum() {
        return employeeNum;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getMasterPosition() {
        return masterPosition;
    }

    public String getHaveJoin() {
        return haveJoin;
    }

    public void setHaveJoin(String haveJoin) {
        this.haveJoin = haveJoin;
    }

    public int getMasterOrganization() {
        return masterOrganization;
    }

    public void setMasterOrganization(int masterOrganization) {
        this.masterOrganization = masterOrganization;
    }

    public ArrayList<Property> getPropertyList() {
        return propertyList;
    }

    /**
     * One field of the record: key is its code, propertyKey its label; editableFlag 1 lets the
     * user change it. Its values are a list in the JSON under "propertyValue".
     */
    public static class Property implements Parcelable {

        private String key;
        private String propertyKey;
        private String propertyType;
        private int editableFlag;
        private ArrayList<PropertyValue> propertyValue;

        public Property() {
        }

        /**
         * Read order mirrors writeToParcel below: three strings, the int flag, then the values
         * list.
         */
        protected Property(Parcel in) {
            key = in.readString();
            propertyKey = in.readString();
            propertyType = in.readString();
            editableFlag = in.readInt();
            propertyValue = in.createTypedArrayList(PropertyValue.CREATOR);
        }

        public static final Creator<Property> CREATOR = new Creator<Property>() {
            @Override
            public Property createFromParcel(Parcel in) {
                return new Property(in);
            }

            @Override
            public Property[] newArray(int size) {
                return new Property[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(propertyKey);
            dest.writeString(propertyType);
            dest.writeInt(editableFlag);
            dest.writeTypedList(propertyValue);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The value shown for this field: the name of the primary value (primary 1), else of the
         * first value; null when there is none.
         */
        public String getPropertyValue() {
            // An absent or empty list gives null, which also keeps the get(0) below from failing.
            if (propertyValue == null || propertyValue.isEmpty()) {
                return null;
            }
            // Example: values A (primary 0), B (primary 1) and C (primary 1) give "B", the first
            // primary one. If none is 1, the loop finds nothing and the fallback below applies.
            for (PropertyValue value : propertyValue) {
                if (value.getPrimary() == 1) {
                    return value.getName();
                }
            }
            // No value is primary, so the first in list order is used; with A and C both 0, this
            // gives "A".
            return propertyValue.get(0).getName();
        }

        public void setPropertyValue(ArrayList<PropertyValue> propertyValue) {
            this.propertyValue = propertyValue;
        }

        /**
         * Returns the held list itself, so changes made through it alter this Property. The result
         * may be null.
         */
        public ArrayList<PropertyValue> getPropertyValues() {
            return propertyValue;
        }

        /**
         * Creates the list on first use, so this also works when no values were ever set. Values
         * are appended, never replaced, and the new value's unitId stays null.
         */
        public void addPropertyValue(String name, int primary) {
            if (propertyValue == null) {
                propertyValue = new ArrayList<>();
            }
            PropertyValue value = new PropertyValue(name);
            // There is no setter for primary, so the enclosing class writes the nested class's
            // private field directly.
            value.primary = primary;
            propertyValue.add(value);
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getPropertyKey() {
            return propertyKey;
        }

        public void setPropertyKey(String propertyKey) {
            this.propertyKey = propertyKey;
        }

        public String getPropertyType() {
            return propertyType;
        }

        public int getEditableFlag() {
            return editableFlag;
        }
    }

    /**
     * One value of a field. For departments and posts, unitId is the department and primary 1
     * marks the main one.
     */
    public static class PropertyValue implements Parcelable {

        private String name;
        private String unitId;
        private int primary;

        /**
         * The new value starts with a null unitId and primary 0.
         */
        public PropertyValue(String name) {
            this.name = name;
        }

        /**
         * Read order is name, unitId, primary, the same as writeToParcel.
         */
        protected PropertyValue(Parcel in) {
            name = in.readString();
            unitId = in.readString();
            primary = in.readInt();
        }

        public static final Creator<PropertyValue> CREATOR = new Creator<PropertyValue>() {
            @Override
            public PropertyValue createFromParcel(Parcel in) {
                return new PropertyValue(in);
            }

            @Override
            public PropertyValue[] newArray(int size) {
                return new PropertyValue[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(unitId);
            dest.writeInt(primary);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getName() {
            return name;
        }

        public String getUnitId() {
            return unitId;
        }

        public int getPrimary() {
            return primary;
        }
    }
}
