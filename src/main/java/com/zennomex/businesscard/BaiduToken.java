package com.zennomex.businesscard;

import com.google.gson.annotations.SerializedName;

/**
 * The OAuth answer of the OCR service; only the token is read.
 */
public class BaiduToken {

    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
