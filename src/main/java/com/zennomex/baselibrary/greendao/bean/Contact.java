/*
 * Defines one greenDAO table of cached contact directory data; greenDAO generates the DAO from
 * this @Entity class, and body keeps the directory JSON as a single text column.
 */
package com.zennomex.baselibrary.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Cached contact directory JSON (body), keyed by user, organization and department.
 */
@Entity
public class Contact {

    /**
     * A Long left null on insert lets greenDAO assign the row key.
     */
    @Id
    private Long id;
    private String userId;
    private String orgId;
    private String deptId;
    private String body;

    /**
     * The generated DAO builds each row it reads through this all-field constructor; the empty one
     * serves code that fills fields by setter.
     */
    public Contact(Long id, String userId, String orgId, String deptId, String body) {
        this.id = id;
        this.userId = userId;
        this.orgId = orgId;
        this.deptId = deptId;
        this.body = body;
    }

    public Contact() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getDeptId() {
        return this.deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getBody() {
        return this.body;
    }

    public void setBody(String body) {
        this.body = body;
    }

}
