package com.zennomex.im.model;

/**
 * What HandIM.connect hands to the IM: the account (user id) and the IM token fetched at sign-in.
 */
public class ConnectInfo {
    private String account;
    private String imToken;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIMToken() {
        return imToken;
    }

    public void setIMToken(String imToken) {
        this.imToken = imToken;
    }
}
