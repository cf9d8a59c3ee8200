/*
 * Holds the name, organization and member lists for IM group requests; each request sets only the
 * fields it needs, and the rest stay null.
 */
package com.zennomex.baselibrary.dto;

import java.util.ArrayList;

/**
 * Body of the IM group create and member add/remove requests.
 */
public class GroupCreateInfo {

    private String name;
    private String organizationId;
    private ArrayList<String> userIds;
    private ArrayList<String> employeeId;
    private ArrayList<String> userImages;

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    /**
     * Each list setter keeps the caller's list object itself, so later changes to that list are
     * seen through this object.
     */
    public void setUserIds(ArrayList<String> userIds) {
        this.userIds = userIds;
    }

    public void setEmployeeId(ArrayList<String> employeeId) {
        this.employeeId = employeeId;
    }

    public void setUserImages(ArrayList<String> userImages) {
        this.userImages = userImages;
    }
}
