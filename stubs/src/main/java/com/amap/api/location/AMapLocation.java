// Stand-in for the AMap location SDK (a device service, not rebuilt): a fix, or a failure with its error code (0 is success).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** No source of location on this device. */
    public static final int ERROR_CODE_NO_LOCATION = 12;

    private final int errorCode;
    private final String errorInfo;

    public AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    // AMap's address lookup is a server that isn't rebuilt, so no address is known.

    public String getAddress() {
        return "";
    }

    public String getCountry() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getStreetNum() {
        return "";
    }
}
