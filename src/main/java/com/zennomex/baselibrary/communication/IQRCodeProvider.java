/*
 * ARouter provider contract that decodes a QR code from a bitmap into text.
 */
package com.zennomex.baselibrary.communication;

import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IQRCodeProvider extends IProvider {
    String syncDecodeQRCode(Bitmap bitmap);
}
