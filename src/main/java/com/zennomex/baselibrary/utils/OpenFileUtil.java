/*
 * Opens a local file for viewing. A missing file and a missing viewer each end in a short toast.
 * Otherwise a view intent carries a content Uri and a MIME type taken from the file name.
 */
package com.zennomex.baselibrary.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zennomex.baselibrary.R;

import java.io.File;
import java.util.Locale;

/**
 * Opens a local file in whichever installed app views its type. The file is shared through the
 * app's FileProvider ("<package>.provider").
 */
public class OpenFileUtil {

    public static void openFileByPath(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(context, Utils.getString(R.string.base_file_not_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        // The authority must match the provider the app declares; getUriForFile throws when the
        // file lies outside that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(file.getName()));
        // Read permission lets the viewing app open the content Uri, and the new-task flag allows
        // starting from a non-Activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, Utils.getString(R.string.base_no_app_to_open), Toast.LENGTH_SHORT).show();
        }
    }

    static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String mimeType = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
        return mimeType == null ? "*/*" : mimeType;
    }
}
