package com.jpush;

import com.zennomex.pushlibrary.BasePush;

/**
 * The JPush channel: the default one, and the fallback beside a vendor channel.
 */
public class JPush extends BasePush {

    public JPush() {
        super("jpush");
    }
}
