/*
 * Defines the greenDAO table that caches an employee's details, storing the user info and the
 * tenant infos as two JSON text columns.
 */
package com.zennomex.baselibrary.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Cached employee details: the user info and tenant infos as JSON, per owner and user.
 */
@Entity
public class Employee {

    /**
     * Null on insert lets greenDAO pick the key.
     */
    @Id
    private Long id;
    /**
     * No unique index covers ownerId and userId, so keeping a single row per pair is up to the
     * code that writes them.
     */
    private String ownerId;
    private String userId;
    /**
     * Both body columns hold raw JSON text; this class neither parses nor checks it.
     */
    private String bodyUserInfo;
    private String bodyTenantInfo;

    public Employee(Long id, String ownerId, String userId, String bodyUserInfo, String bodyTenantInfo) {
        this.id = id;
        this.ownerId = ownerId;
        this.userId = userId;
        this.bodyUserInfo = bodyUserInfo;
        this.bodyTenantInfo = bodyTenantInfo;
    }

    public Employee() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBodyUserInfo() {
        return this.bodyUserInfo;
    }

    public void setBodyUserInfo(String bodyUserInfo) {
        this.bodyUserInfo = bodyUserInfo;
    }

    public String getBodyTenantInfo() {
        return this.bodyTenantInfo;
    }

    public void setBodyTenantInfo(String bodyTenantInfo) {
        this.bodyTenantInfo = bodyTenantInfo;
    }

}
