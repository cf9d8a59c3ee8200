package com.zennomex.baselibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Which vendor push service this device offers, as PushFactory numbers the channels: 1 Huawei HMS
 * (a Huawei or Honor device with HMS Core installed), 2 Xiaomi MiPush, 5 Meizu Flyme, 0 none of
 * them (JPush is used).
 */
public class DeviceOSUtil {

    private static final int OS_OTHER = 0;
    private static final int OS_HUAWEI = 1;
    private static final int OS_XIAOMI = 2;
    private static final int OS_FLYME = 5;

    public static int getDeviceOS(Context context) {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase();
        if ((maker.contains("huawei") || maker.contains("honor")) && isInstalled(context, "com.huawei.hwid")) {
            return OS_HUAWEI;
        }
        if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return OS_XIAOMI;
        }
        if (maker.contains("meizu")) {
            return OS_FLYME;
        }
        return OS_OTHER;
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
