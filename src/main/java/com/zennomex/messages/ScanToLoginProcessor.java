package com.zennomex.messages;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.decode.IQRCodeProcessor;

/**
 * Handles the QR code a web page shows to sign in on the computer (config_scheme_web_login): opens
 * the confirmation screen for the code's qrCodeId.
 */
public class ScanToLoginProcessor implements IQRCodeProcessor {

    @Override
    public void process(Context context, String content) {
        ARouter.getInstance().build("/scan/web/login")
                .withString("CODE_ID", Uri.parse(content).getQueryParameter("qrCodeId"))
                .navigation(context);
    }
}
