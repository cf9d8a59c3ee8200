package com.huawei;

import com.zennomex.pushlibrary.BasePush;

/**
 * The Huawei HMS Push channel, for Huawei and Honor devices with HMS Core.
 */
public class HMSPush extends BasePush {

    public HMSPush() {
        super("hms");
    }
}
