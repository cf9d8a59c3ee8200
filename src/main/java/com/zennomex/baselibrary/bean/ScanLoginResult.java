package com.zennomex.baselibrary.bean;

import com.zennomex.baselibrary.dto.Response;

/**
 * State of a QR-code sign-in: code says the step ("hips.waiting.confirm", "hips.logging.in",
 * "hips.login.cancel", "hips.qrcode.invalid"); qrCodeId names the session.
 */
public class ScanLoginResult extends Response {

    private String qrCodeId;

    public String getQrCodeId() {
        return qrCodeId;
    }
}
