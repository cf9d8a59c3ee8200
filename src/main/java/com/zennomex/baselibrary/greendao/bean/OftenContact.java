/*
 * Defines the greenDAO table of frequent contacts, one row per saved contact, scoped by ownerId to
 * the user who saved it; every field is a plain column filled in by the caller.
 */
package com.zennomex.baselibrary.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A frequent contact saved by the signed-in user (ownerId).
 */
@Entity
public class OftenContact {

    /**
     * Left null on insert so greenDAO assigns the row key; the contact's own identity lives in
     * userId and employeeId.
     */
    @Id
    private Long id;
    private String ownerId;
    private String tenantId;
    /**
     * tenantIdList is one text column beside the single tenantId; any list structure is whatever
     * encoding the writer used.
     */
    private String tenantIdList;
    private String employeeId;
    private String userId;
    /**
     * The display fields from gender to phone are a snapshot taken when the row is saved; nothing
     * here refreshes them when the contact changes.
     */
    private String gender;
    private String imageUrl;
    private String nickName;
    private String phone;

    /**
     * greenDAO's generated DAO rebuilds rows through this constructor, whose ten arguments follow
     * field order; nine of them are Strings, so swapping two still type-checks.
     */
    public OftenContact(Long id, String ownerId, String tenantId, String tenantIdList, String employeeId, String userId, String gender, String imageUrl, String nickName, String phone) {
        this.id = id;
        this.ownerId = ownerId;
        this.tenantId = tenantId;
        this.tenantIdList = tenantIdList;
        this.employeeId = employeeId;
        this.userId = userId;
        this.gender = gender;
        this.imageUrl = imageUrl;
        this.nickName = nickName;
        this.phone = phone;
    }

    public OftenContact() {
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

    public String getTenantId() {
        return this.tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantIdList() {
        return this.tenantIdList;
    }

    public void setTenantIdList(String tenantIdList) {
        this.tenantIdList = tenantIdList;
    }

    public String getEmployeeId() {
        return this.employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
