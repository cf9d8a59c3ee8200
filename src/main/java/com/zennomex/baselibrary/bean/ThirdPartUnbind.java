package com.zennomex.baselibrary.bean;

/**
 * Body of an unbind request for a bound third-party account.
 */
public class ThirdPartUnbind {

    private String openAccountId;
    private String _token;

    public void setOpenAccountId(String openAccountId) {
        this.openAccountId = openAccountId;
    }

    public void set_token(String _token) {
        this._token = _token;
    }
}
