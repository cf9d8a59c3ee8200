package com.zennomex.baselibrary.decode;

import android.content.Context;

/**
 * Acts on the text of a scanned QR code.
 */
public interface IQRCodeProcessor {
    void process(Context context, String content);
}
