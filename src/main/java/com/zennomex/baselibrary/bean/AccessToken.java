package com.zennomex.baselibrary.bean;

/**
 * OAuth token reply of the sign-in endpoints; the key is the standard "access_token".
 */
public class AccessToken {

    private String access_token;

    public AccessToken() {
    }

    public AccessToken(String accessToken) {
        this.access_token = accessToken;
    }

    public String getAccessToken() {
        return access_token;
    }
}
