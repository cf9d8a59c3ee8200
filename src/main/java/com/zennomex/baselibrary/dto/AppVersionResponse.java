package com.zennomex.baselibrary.dto;

/**
 * The latest app version the server offers: edition, download url, and force "Y" when the
 * update may not be skipped. message is the release note.
 */
public class AppVersionResponse extends Response {

    private String edition;
    private String url;
    private String force;

    public String getEdition() {
        return edition;
    }

    public String getUrl() {
        return url;
    }

    public String getForce() {
        return force;
    }
}
