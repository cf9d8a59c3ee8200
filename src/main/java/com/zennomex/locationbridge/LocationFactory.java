package com.zennomex.locationbridge;

import com.zennomex.locationbridge.gaode.GaodeLocation;

/**
 * Gives the location source for a platform name. Only the AMap (Gaode) source is built into the
 * app, so every platform, the bridge's default "baidu" included, is served by it.
 */
public class LocationFactory {

    /**
     * @param onceLocation "Y" for a single fix, anything else for a fix every interval ms
     */
    public static ILocation getLocation(String platform, String onceLocation, int interval) {
        return new GaodeLocation(onceLocation, interval);
    }
}
