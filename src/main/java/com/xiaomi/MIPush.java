package com.xiaomi;

import com.zennomex.pushlibrary.BasePush;

/**
 * The Xiaomi MiPush channel, for Xiaomi devices.
 */
public class MIPush extends BasePush {

    public MIPush() {
        super("mipush");
    }
}
