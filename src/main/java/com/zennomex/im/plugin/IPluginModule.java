package com.zennomex.im.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.zennomex.im.widget.HIMExtension;

/**
 * An entry of the input bar's plugin board. onClick may start an activity from the fragment; its
 * result comes back through onActivityResult.
 */
public interface IPluginModule {

    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    void onClick(Fragment currentFragment, HIMExtension extension);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
