package com.zennomex.baselibrary.dto;

/**
 * Body of the hotfix survey: sent when a mini-app download starts (successFlag "0", no id) and
 * again with the survey id when it ends (successFlag "1", or "0" with errorMessage).
 */
public class Hotfix {

    private String id;
    private String menuId;
    private String menuVersionId;
    private String deviceId;
    private String successFlag;
    private String errorMessage;

    public void setId(String id) {
        this.id = id;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setMenuVersionId(String menuVersionId) {
        this.menuVersionId = menuVersionId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSuccessFlag(String successFlag) {
        this.successFlag = successFlag;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
