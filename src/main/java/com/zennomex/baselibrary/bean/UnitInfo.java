/*
 * Holds one department reply: the current unit's name, the unit path, its child units and its
 * employee list. Employee is Parcelable, so a chosen person can be passed between Android
 * components. The outer class only exposes getters. Employee adds setters and parcels its two
 * flags as nullable Integer values, so a missing flag survives the Parcel as null.
 */
package com.zennomex.baselibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennomex.baselibrary.dto.Response;

import java.util.ArrayList;

/**
 * One department as the directory shows it: its name, the path of units down to it (unitInfos),
 * its child units and its employees.
 */
public class UnitInfo extends Response {

    private String currentUnitName;
    private ArrayList<ContactMain.Unit> unitInfos;
    private ArrayList<ContactMain.Unit> childUnits;
    private ArrayList<Employee> employeeList;

    public String getCurrentUnitName() {
        return currentUnitName;
    }

    public ArrayList<ContactMain.Unit> getUnitInfos() {
        return unitInfos;
    }

    public ArrayList<ContactMain.Unit> getChildUnits() {
        return childUnits;
    }

    public ArrayList<Employee> getEmployeeList() {
        return employeeList;
    }

    /**
     * A person in the directory. primaryPositionFlag 0 marks a part-time post in this unit;
     * activeFlag 0 marks someone who has not activated an account yet.
     */
    public static class Employee implements Parcelable {

        private String userId;
        private String employeeId;
        private String employeeNum;
        private String name;
        private String avatar;
        private String tenantId;
        /**
         * Integer, not int, so an absent flag stays null rather than 0. Since 0 has its own
         * meaning here, a null check is needed before unboxing.
         */
        private Integer primaryPositionFlag;
        private Integer activeFlag;

        /**
         * Leaves every field null, including both flags.
         */
        public Employee() {
        }

        /**
         * Reads six strings first, then the two flags through readValue, in the same order
         * writeToParcel uses.
         */
        protected Employee(Parcel in) {
            userId = in.readString();
            employeeId = in.readString();
            employeeNum = in.readString();
            name = in.readString();
            avatar = in.readString();
            tenantId = in.readString();
            // readValue returns Object, hence the cast. A flag written as null reads back as null,
            // which readInt could not represent.
            primaryPositionFlag = (Integer) in.readValue(Integer.class.getClassLoader());
            activeFlag = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        public static final Creator<Employee> CREATOR = new Creator<Employee>() {
            @Override
            public Employee createFromParcel(Parcel in) {
                return new Employee(in);
            }

            @Override
            public Employee[] newArray(int size) {
                return new Employee[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userId);
            dest.writeString(employeeId);
            dest.writeString(employeeNum);
            dest.writeString(name);
            dest.writeString(avatar);
            dest.writeString(tenantId);
            // writeValue stores a type tag before the value, so a null flag is kept as null
            // instead of turning into 0.
            dest.writeValue(primaryPositionFlag);
            dest.writeValue(activeFlag);
        }

        @Override
        public int describeContents() {
            return 0;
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

        public String getEmployeeNum() {
            return employeeNum;
        }

        public void setEmployeeNum(String employeeNum) {
            this.employeeNum = employeeNum;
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

        public String getTenantId() {
            return tenantId;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }

        /**
         * May return null. Unboxing the result straight to int would throw a NullPointerException.
         */
        public Integer getPrimaryPositionFlag() {
            return primaryPositionFlag;
        }

        /**
         * Null, 0 and 1 are three distinct states here, so the result should not be compared as a
         * plain int without a null check first.
         */
        public Integer getActiveFlag() {
            return activeFlag;
        }
    }
}
