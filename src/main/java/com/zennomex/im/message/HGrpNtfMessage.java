package com.zennomex.im.message;

import com.zennomex.im.model.MessageType;

/**
 * A group notice. operation ends with what happened (create, quit, dismiss, rename, avatar,
 * invite, kick, change, ban); userIds are the members it concerns; ban and allBan, when set, are
 * the new mute state of the current user and of the whole group.
 */
public class HGrpNtfMessage extends MessageType {
    private String operation;
    private String operatorUserId;
    private String[] userIds;
    private Boolean ban;
    private Boolean allBan;

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperatorUserId() {
        return operatorUserId;
    }

    public void setOperatorUserId(String operatorUserId) {
        this.operatorUserId = operatorUserId;
    }

    public String[] getUserIds() {
        return userIds;
    }

    public void setUserIds(String[] userIds) {
        this.userIds = userIds;
    }

    public Boolean getBan() {
        return ban;
    }

    public void setBan(Boolean ban) {
        this.ban = ban;
    }

    public Boolean getAllBan() {
        return allBan;
    }

    public void setAllBan(Boolean allBan) {
        this.allBan = allBan;
    }
}
