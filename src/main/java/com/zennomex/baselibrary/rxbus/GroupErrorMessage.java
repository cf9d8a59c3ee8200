package com.zennomex.baselibrary.rxbus;

/**
 * Posted when loading an IM group's info failed: the group, and the server's code and message
 * (code is null for a network error).
 */
public class GroupErrorMessage {

    private String groupId;
    private boolean failed;
    private String code;
    private String message;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
