package com.zennomex.baselibrary.dto;

/**
 * Body of a join-tenant request: the tenant and the employee record to join as.
 */
public class TenantEmployeeId {

    private String tenantId;
    private String employeeId;

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }
}
