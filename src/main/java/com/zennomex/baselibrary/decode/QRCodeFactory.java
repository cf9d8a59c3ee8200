package com.zennomex.baselibrary.decode;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;

/**
 * Picks the processor for a QR code's text. A join-group code (config_scheme_group_join) goes to
 * the qrcode module's JoinGroupProcessor, which is loaded by name so this package does not link
 * that module. Any other text has no processor.
 */
public class QRCodeFactory {
    private static final String TAG = "QRCodeFactory";
    private static final String JOIN_GROUP_PROCESSOR = "com.zennomex.qrcode.processor.JoinGroupProcessor";

    public static IQRCodeProcessor getQRCodeProcessor(String content) {
        if (content == null) {
            return null;
        }
        String joinGroupPrefix = String.format(Utils.getString(R.string.config_scheme_group_join), "");
        if (content.startsWith(joinGroupPrefix)) {
            return create(JOIN_GROUP_PROCESSOR);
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
