/*
 * Static helper that returns false for any ILoginProvider, ignoring its argument.
 */
package com.zennomex.loginbaselibrary;

public abstract class ILoginProvider$$CC {

    /**
     * 是否必须从登录页开始启动
     */
    public static boolean mustStartFromLogin(ILoginProvider iLoginProvider) {
        return false;
    }

}
