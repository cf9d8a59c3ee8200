/*
 * Defines the greenDAO table caching IM conversation details for the owner named in ownerId: the
 * other party or group (targetId, groupId), its tenant, display name and image, the member list,
 * and the top and do-not-disturb settings.
 */
package com.zennomex.baselibrary.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Cached IM conversation info (1 single chat, 2 group chat) of the signed-in user.
 */
@Entity
public class TConversationInfo {

    /**
     * Left null on insert so greenDAO assigns the key; the conversation's identity lives in
     * ownerId, targetId and groupId, and no unique index is declared over them.
     */
    @Id
    private Long id;
    private String ownerId;
    private String targetId;
    /**
     * Primitive int: never null, and 0 on a row built with the empty constructor, which is neither
     * of the two conversation types.
     */
    private int conversationType;
    private String groupId;
    private String tenantId;
    private String name;
    private String imageUrl;
    private String unitPath;
    /**
     * top and noDisturb are Strings, not booleans, and unchecked here, so readers must compare
     * against the exact text writers stored.
     */
    private String top;
    private String noDisturb;
    /**
     * count is an Integer, unlike conversationType, so null can stand apart from a real 0.
     */
    private Integer count;
    /**
     * memberList packs the whole member list into one text column; reading members means decoding
     * whatever format the writer used.
     */
    private String memberList;

    /**
     * The generated DAO rebuilds rows through this constructor in field order; with long runs of
     * Strings, swapped arguments still type-check.
     */
    public TConversationInfo(Long id, String ownerId, String targetId, int conversationType, String groupId, String tenantId, String name, String imageUrl, String unitPath, String top, String noDisturb, Integer count, String memberList) {
        this.id = id;
        this.ownerId = ownerId;
        this.targetId = targetId;
        this.conversationType = conversationType;
        this.groupId = groupId;
        this.tenantId = tenantId;
        this.name = name;
        this.imageUrl = imageUrl;
        this.unitPath = unitPath;
        this.top = top;
        this.noDisturb = noDisturb;
        this.count = count;
        this.memberList = memberList;
    }

    public TConversationInfo() {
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

    public String getTargetId() {
        return this.targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getConversationType() {
        return this.conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTenantId() {
        return this.tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUnitPath() {
        return this.unitPath;
    }

    public void setUnitPath(String unitPath) {
        this.unitPath = unitPath;
    }

    public String getTop() {
        return this.top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getNoDisturb() {
        return this.noDisturb;
    }

    public void setNoDisturb(String noDisturb) {
        this.noDisturb = noDisturb;
    }

    public Integer getCount() {
        return this.count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getMemberList() {
        return this.memberList;
    }

    public void setMemberList(String memberList) {
        this.memberList = memberList;
    }

}
