// Stand-in for the Umeng share and sign-in SDK (not rebuilt): sign-in options, which no platform reads here.
package com.umeng.socialize;

public class UMShareConfig {

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean needAuth) {
        return this;
    }
}
