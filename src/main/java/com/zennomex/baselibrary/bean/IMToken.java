package com.zennomex.baselibrary.bean;

import com.zennomex.baselibrary.dto.Response;

/**
 * The signed-in user's token for the IM server.
 */
public class IMToken extends Response {

    private String token;

    public String getToken() {
        return token;
    }
}
