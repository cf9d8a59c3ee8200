// Stand-in for the Umeng share and sign-in SDK (not rebuilt): the board's look; the stand-in board is a plain list.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int BG_SHAPE_CIRCULAR = 1;

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        return this;
    }
}
