package com.zennomex.baselibrary.dto;

/**
 * Body of the push registration: this device, the push channel's name and its token.
 */
public class RegisterPush {

    private String deviceId;
    private String pushName;
    private String pushToken;

    public RegisterPush(String deviceId, String pushName, String pushToken) {
        this.deviceId = deviceId;
        this.pushName = pushName;
        this.pushToken = pushToken;
    }
}
