// Stand-in for the Umeng share and sign-in SDK (not rebuilt): a web page to share.
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url, String title, String description, UMImage thumb) {
    }
}
