// Stand-in for the Sangfor VPN SDK's certificate helper (the VPN is not rebuilt): the file path of a picked certificate.
package com.sangfor.ssl.service.utils.jni;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class CertUtils {

    private CertUtils() {
    }

    /**
     * @return the file's path, or "" when the URI names no file on this device
     */
    public static String fromUriGetRealPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // The provider has no file path for this URI.
        }
        return "";
    }
}
