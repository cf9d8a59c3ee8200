/*
 * Generic page of a contact search reply, built on Response. content holds this page's matches and
 * totalElements the count over all pages, so comparing the two tells whether more pages remain.
 * The type argument is one of the two nested row types: Employee for people or Unit for
 * departments. Both row types carry their tenantId and a unitPath.
 */
package com.zennomex.baselibrary.bean;

import com.zennomex.baselibrary.dto.Response;

import java.util.ArrayList;

/**
 * One page of a contact search: the matches (Employee or Unit) and the total number of matches.
 */
public class ContactSearch<T> extends Response {

    private ArrayList<T> content;
    /**
     * Total across all pages, not the size of content.
     */
    private int totalElements;

    public ArrayList<T> getContent() {
        return content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public static class Employee {

        /**
         * employeeId is the only Employee field with a setter, so a row's id can be changed after
         * parsing.
         */
        private String employeeId;
        private String employeeName;
        private String employeeNum;
        private String nickName;
        private String userId;
        private String avatar;
        private String unitPath;
        private String tenantId;

        public String getEmployeeId() {
            return employeeId;
        }

        public void setEmployeeId(String employeeId) {
            this.employeeId = employeeId;
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public String getEmployeeNum() {
            return employeeNum;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserId() {
            return userId;
        }

        public String getAvatar() {
            return avatar;
        }

        /**
         * The departments from the top down, joined with ">" (for example "HQ>Sales").
         */
        public String getUnitPath() {
            return unitPath;
        }

        public String getTenantId() {
            return tenantId;
        }
    }

    /**
     * A department match, with its name, its path and the tenant it belongs to; all fields are
     * read-only.
     */
    public static class Unit {

        private String unitId;
        private String unitName;
        private String unitPath;
        private String tenantId;

        public String getUnitId() {
            return unitId;
        }

        public String getUnitName() {
            return unitName;
        }

        public String getUnitPath() {
            return unitPath;
        }

        public String getTenantId() {
            return tenantId;
        }
    }
}
