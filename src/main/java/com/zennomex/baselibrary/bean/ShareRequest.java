/*
 * Collects the card owner's details through six setters and no getters, so the values are read
 * only by whatever serializes the object. Any field whose setter is never called stays null.
 */
package com.zennomex.baselibrary.bean;

/**
 * Body of a business card share: the card owner's details shown on the shared page.
 */
public class ShareRequest {

    private String appName;
    private String name;
    private String employeeId;
    private String tenantName;
    private String mobile;
    private String email;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
