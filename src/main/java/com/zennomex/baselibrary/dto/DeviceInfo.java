/*
 * Gathers what the server records about this handset into one object: getDeviceInfo reads each
 * field at call time from DeviceUtil and android.os.Build.
 */
package com.zennomex.baselibrary.dto;

import android.os.Build;

import com.zennomex.baselibrary.utils.DeviceUtil;

/**
 * Body of collectDevice: what the server records about this device at sign-in.
 */
public class DeviceInfo {

    private String deviceId;
    private String deviceModel;
    private String deviceBrand;
    private String osType;
    private String osVersion;
    private String appVersion;

    public static DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.deviceId = DeviceUtil.getDeviceID();
        info.deviceModel = Build.MODEL;
        info.deviceBrand = Build.BRAND;
        // osType is the one fixed value; all the others come from the running device.
        info.osType = "android";
        info.osVersion = Build.VERSION.RELEASE;
        info.appVersion = DeviceUtil.getAppVersion();
        return info;
    }
}
