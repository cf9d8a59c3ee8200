// Stand-in for the Umeng share and sign-in SDK (not rebuilt): the platforms the app names.
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    WEIXIN_FAVORITE,
    SINA,
    SMS,
    EMAIL;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
