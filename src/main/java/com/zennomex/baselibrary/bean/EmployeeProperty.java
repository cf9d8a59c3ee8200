/*
 * Row model of the employee details list that can cross screens inside an Intent or Bundle. Every
 * field, including tenantId, unitId and tipFlag, is written to and read from the parcel. The type
 * decides which fields a row uses, so the others may stay null. The field order is the contract:
 * writeToParcel and the Parcel constructor must keep the same sequence, or values land in the
 * wrong fields.
 */
package com.zennomex.baselibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of an employee's details page. type: 0 a property (key/propertyKey/propertyValue),
 * 1 a spacer, 2 the "other companies" title, 3 the often-contact row. tenantId and unitId are set
 * for department rows; tipFlag marks a row that shows a hint.
 */
public class EmployeeProperty implements Parcelable {

    private int type;
    private String key;
    private String propertyKey;
    private String propertyValue;
    private String propertyType;
    private String tenantId;
    private String unitId;
    private boolean tipFlag;

    public EmployeeProperty() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: an int for type, six strings, then one byte
     * for tipFlag.
     */
    protected EmployeeProperty(Parcel in) {
        type = in.readInt();
        key = in.readString();
        propertyKey = in.readString();
        propertyValue = in.readString();
        propertyType = in.readString();
        tenantId = in.readString();
        unitId = in.readString();
        // The flag travels as a byte, and any nonzero value reads back as true.
        tipFlag = in.readByte() != 0;
    }

    /**
     * Used by Parcel to rebuild rows; newArray supplies the typed arrays needed when reading an
     * array of rows.
     */
    public static final Creator<EmployeeProperty> CREATOR = new Creator<EmployeeProperty>() {
        @Override
        public EmployeeProperty createFromParcel(Parcel in) {
            return new EmployeeProperty(in);
        }

        @Override
        public EmployeeProperty[] newArray(int size) {
            return new EmployeeProperty[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(key);
        dest.writeString(propertyKey);
        dest.writeString(propertyValue);
        dest.writeString(propertyType);
        dest.writeString(tenantId);
        dest.writeString(unitId);
        // true is written as 1 and false as 0, matching the != 0 check on read.
        dest.writeByte((byte) (tipFlag ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public boolean isTipFlag() {
        return tipFlag;
    }

    public void setTipFlag(boolean tipFlag) {
        this.tipFlag = tipFlag;
    }
}
