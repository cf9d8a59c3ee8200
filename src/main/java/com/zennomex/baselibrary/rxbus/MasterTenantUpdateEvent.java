package com.zennomex.baselibrary.rxbus;

/**
 * Posted when the user picks another master tenant (organization).
 */
public class MasterTenantUpdateEvent {

    private String tenantId;

    public MasterTenantUpdateEvent(String tenantId) {
        this.tenantId = tenantId;
    }
}
