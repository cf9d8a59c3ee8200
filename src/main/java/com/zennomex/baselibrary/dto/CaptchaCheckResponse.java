package com.zennomex.baselibrary.dto;

/**
 * Reply to a captcha check: the key that proves the check for the next step.
 */
public class CaptchaCheckResponse extends Response {

    private String lastCheckKey;

    public String getLastCheckKey() {
        return lastCheckKey;
    }
}
