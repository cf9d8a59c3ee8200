// Stand-in for the Sangfor VPN SDK (not rebuilt): receives a captcha image.
package com.sangfor.ssl;

import android.graphics.drawable.Drawable;

public interface RandCodeListener {

    void onShowRandCode(Drawable randCode);
}
