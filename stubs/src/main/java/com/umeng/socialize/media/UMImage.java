// Stand-in for the Umeng share and sign-in SDK (not rebuilt): a share's thumbnail, a drawable id or an image URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
