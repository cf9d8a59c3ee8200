package com.zennomex.qrcode;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.zxing.client.android.QRCodeUtil;
import com.zennomex.baselibrary.communication.IQRCodeProvider;

/**
 * qrcode module service: reads QR codes for other modules (the web page's long-press on an image).
 * The text then goes to the processor QRCodeFactory picks for it.
 */
@Route(path = "/qrcode/qrcodeprovider")
public class QRCodeProvider implements IQRCodeProvider {

    @Override
    public void init(Context context) {

    }

    /**
     * Blocks while decoding; null when the picture holds no QR code.
     */
    @Override
    public String syncDecodeQRCode(Bitmap bitmap) {
        return QRCodeUtil.syncDecodeQRCode(bitmap);
    }
}
