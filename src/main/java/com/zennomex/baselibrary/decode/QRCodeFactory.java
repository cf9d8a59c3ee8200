package com.zennomex.baselibrary.decode;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;

/**
 * Picks the processor for a QR code's text. A join-group code (config_scheme_group_join) goes to
 * the qrcode module's JoinGroupProcessor, a web sign-in code (config_scheme_web_login) to the
 * messages module's ScanToLoginProcessor; both are loaded by name so this package does not link
 * those modules. Any other text has no processor.
 */
public class QRCodeFactory {
    private static final String TAG = "QRCodeFactory";
    private static final String JOIN_GROUP_PROCESSOR = "com.zennomex.qrcode.processor.JoinGroupProcessor";
    private static final String WEB_LOGIN_PROCESSOR = "com.zennomex.messages.ScanToLoginProcessor";

    public static IQRCodeProcessor getQRCodeProcessor(String content) {
        if (content == null) {
            return null;
        }
        String joinGroupPrefix = String.format(Utils.getString(R.string.config_scheme_group_join), "");
        if (content.startsWith(joinGroupPrefix)) {
            return create(JOIN_GROUP_PROCESSOR);
        }
        if (content.startsWith(String.format(Utils.getString(R.string.config_scheme_web_login), ""))) {
            return create(WEB_LOGIN_PROCESSOR);
        }
        return null;
    }

    private static IQRCodeProcessor create(String className) {
        try {
            return (IQRCodeProcessor) Class.forName(className).newInstance();
        } catch (Exception e) {
            LogUtils.e(TAG, className + " unavailable: " + e);
            return null;
        }
    }
}
