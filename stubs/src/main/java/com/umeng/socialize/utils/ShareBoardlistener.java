// Stand-in for the Umeng share and sign-in SDK (not rebuilt): a tap on a share board entry.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {

    /**
     * @param platform null when the entry is a button that the app added
     */
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform);
}
