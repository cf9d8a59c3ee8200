package com.zennomex.baselibrary.bean;

import com.zennomex.baselibrary.dto.Response;

/**
 * Reply to a business card share: the page url and the card token to append, and the name shown.
 */
public class ShareResponse extends Response {

    private String htmlUrl;
    private String cardToken;
    private String name;

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String getCardToken() {
        return cardToken;
    }

    public String getName() {
        return name;
    }
}
