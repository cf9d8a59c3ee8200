package com.zennomex.baselibrary.bean;

import java.util.ArrayList;

/**
 * One organization of the user's contact directory. units holds the user's own department paths,
 * each from the top unit down. masterOrganization and visibleFlag are 1 for yes.
 */
public class ContactMain {

    private String organizationId;
    private String organizationName;
    private String orgLogoUrl;
    private int masterOrganization;
    private int visibleFlag;
    private ArrayList<ArrayList<Unit>> units;

    public String getOrganizationId() {
        return organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getOrgLogoUrl() {
        return orgLogoUrl;
    }

    public int getMasterOrganization() {
        return masterOrganization;
    }

    public int getVisibleFlag() {
        return visibleFlag;
    }

    public ArrayList<ArrayList<Unit>> getUnits() {
        return units;
    }

    /**
     * A department; parentUnitId is null for a top unit.
     */
    public static class Unit {

        private String unitId;
        private String unitName;
        private String parentUnitId;
        private int totalStaffNumber;

        public String getUnitId() {
            return unitId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getParentUnitId() {
            return parentUnitId;
        }

        public int getTotalStaffNumber() {
            return totalStaffNumber;
        }

        public void setTotalStaffNumber(int totalStaffNumber) {
            this.totalStaffNumber = totalStaffNumber;
        }
    }
}
