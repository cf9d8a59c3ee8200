package com.flyme;

import com.zennomex.pushlibrary.BasePush;

/**
 * The Meizu Flyme Push channel, for Meizu devices.
 */
public class FlymePush extends BasePush {

    public FlymePush() {
        super("flyme");
    }
}
