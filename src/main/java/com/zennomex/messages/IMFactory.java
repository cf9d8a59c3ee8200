/*
 * Chooses the messaging implementation by flag and creates it by reflection from its class name,
 * so this class has no compile-time link to either implementation.
 */
package com.zennomex.messages;

import com.zennomex.im.IM;

public class IMFactory {

    /**
     * The IM platform of this build: "RC" (com.zennomex.rongim) or "NE" (com.zennomex.neteaseimlib).
     */
    public static boolean isRongIM = "RC".equals("RC");
    public static boolean isNetIM = "NE".equals("RC");

    public static IM getIMClient() {
        try {
            // With the flags as set, the first branch runs; a class that is missing or cannot be
            // instantiated yields null after its stack trace is printed.
            if (isRongIM) {
                return (IM) Class.forName("com.zennomex.rongim.RongIMImpl").newInstance();
            } else if (isNetIM) {
                return (IM) Class.forName("com.zennomex.neteaseimlib.NetIMImpl").newInstance();
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }
}
