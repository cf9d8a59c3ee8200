/*
 * Static login helper for an IPush; as written, it performs no action.
 */
package com.zennomex.pushlibrary;

public abstract class IPushDefaults {

    public static void login(IPush iPush) {

    }

}
