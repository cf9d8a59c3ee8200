package com.zennomex.baselibrary.bean;

/**
 * Reply of the third-party sign-in and bind endpoints: success with a token, or a failure code
 * and message (for example "hoth.social.providerNotBindUser").
 */
public class AccessToken2 {

    private boolean success;
    private String code;
    private String message;
    private String access_token;

    public boolean getSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public AccessToken convert() {
        return new AccessToken(access_token);
    }
}
