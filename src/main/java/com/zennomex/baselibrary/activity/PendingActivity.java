package com.zennomex.baselibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zennomex.baselibrary.config.Hippius;

/**
 * Tap target of the ongoing notifications (ForegroundService, background location): brings the app
 * to the front as it was. Started into the app's task, it closes at once and so uncovers the screen
 * that was on top; when the app has no screen any more, it starts the app as the launcher does.
 */
public class PendingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which makes this activity the current one.
        Activity shown = Hippius.getCurrentActivity();
        super.onCreate(savedInstanceState);
        if (shown == null) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launch != null) {
                startActivity(launch);
            }
        } else {
            onAppShown(shown);
        }
        finish();
    }

    /**
     * The app has a screen, which this one uncovers when it closes.
     */
    protected void onAppShown(Activity shown) {
    }
}
