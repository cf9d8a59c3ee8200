/*
 * Static helpers that read the app version and name, a device id and the screen size through the
 * application context held by Hippius, so they need that context to be set first.
 */
package com.zennomex.baselibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;

import java.util.UUID;

public class DeviceUtil {

    public static String getAppVersion() {
        Context context = Hippius.getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string rather than null when the app's own package cannot be found.
            return "";
        }
    }

    public static String getAppName() {
        Context context = Hippius.getApplicationContext();
        // Resolves the label declared in the manifest, which may be a string resource, as plain
        // text.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The system's ANDROID_ID. Where the system has none, an id made once and kept in SPConfig.
     */
    public static String getDeviceID() {
        Context context = Hippius.getApplicationContext();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Covers both a null and an empty value from the system.
        if (TextUtils.isEmpty(id)) {
            id = SPConfig.getString("sp_device_uuid", null);
            if (id == null) {
                // A random UUID without its dashes: 32 hex characters. Once stored, every later
                // call returns the same value.
                id = UUID.randomUUID().toString().replace("-", "");
                SPConfig.putString("sp_device_uuid", id);
            }
        }
        return id;
    }

    public static Point getScreenSize() {
        WindowManager windowManager = (WindowManager) Hippius.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // Sizes are in pixels and follow the current rotation, so width and height swap when the
        // device turns.
        windowManager.getDefaultDisplay().getSize(point);
        return point;
    }
}
