package com.zennomex.baselibrary.bean;

import com.zennomex.baselibrary.dto.Response;

/**
 * Reply to a captcha request: the key that the captcha check must send back.
 */
public class Captcha extends Response {

    private String captchaKey;

    public String getCaptchaKey() {
        return captchaKey;
    }
}
