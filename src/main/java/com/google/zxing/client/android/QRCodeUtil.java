/*
 * Turns text into a QR code bitmap and reads text back out of a bitmap, both through zxing core
 * with UTF-8 as the character set. Encoding builds a bit matrix at the requested pixel size and
 * copies it into an ARGB bitmap, one pixel per cell. Decoding converts the bitmap to grey values
 * and tries two binarizers in turn. The two methods share no state and can be called in any order.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Makes and reads QR codes with zxing core. Both calls block; callers run them off the main thread.
 */
public class QRCodeUtil {

    /**
     * A square black-on-white QR code of size px encoding content (UTF-8), with the logo, when
     * given, in the middle fifth. Null when content can't be encoded.
     */
    public static Bitmap createQRCode(String content, int size, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H when a logo will cover the centre, so the code still reads with that area
        // hidden; otherwise M.
        hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
        // A quiet zone of one module around the code, instead of zxing's wider default.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // Empty content or a negative size makes encode throw IllegalArgumentException, which
            // is caught together with WriterException, so both give null.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[size * size];
        // Only the top-left size×size cells are read, into a row-major array at index y * size +
        // x; for size 300, cell (10, 2) lands at 610.
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        if (logo != null) {
            // Integer 2/5 of the side: for size 500, from = 200, so the logo is scaled into the
            // 100 px square from (200, 200) to (300, 300).
            int from = size * 2 / 5;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(from, from, size - from, size - from), null);
        }
        return bitmap;
    }

    /**
     * The text of the QR code in the picture, or null when none is found.
     */
    public static String syncDecodeQRCode(Bitmap bitmap) {
        // A null picture gives null without any decoding.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are reduced to grey values; both decoding attempts below reuse this one
        // source.
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are looked for, and TRY_HARDER spends more time for a better chance of a
        // read.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        try {
            // HybridBinarizer, with its local thresholds, is tried first. When it finds nothing,
            // the same source and hints go through GlobalHistogramBinarizer, with one global
            // threshold, before giving up with null.
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            try {
                return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints).getText();
            } catch (ReaderException e2) {
                return null;
            }
        }
    }
}
