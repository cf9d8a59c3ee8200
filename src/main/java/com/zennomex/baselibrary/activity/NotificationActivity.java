package com.zennomex.baselibrary.activity;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.utils.StringUtils;

/**
 * Tap target of the message notifications (push and IM): opens the app on its Messages tab. A
 * signed-in user's home page comes forward on that tab; a login, lock or start screen stays in front
 * and leads on as usual, and an app with no screen starts as the launcher starts it.
 */
public class NotificationActivity extends PendingActivity {

    @Override
    protected void onAppShown(Activity shown) {
        if (shown instanceof ILoginActivity || shown instanceof ISplashActivity
                || StringUtils.isEmpty(Hippius.getAccessToken())) {
            return;
        }
        // Clearing the screens above home hands the tab to its onNewIntent.
        ARouter.getInstance().build("/home/homeactivity")
                .withString("pageCode", "message")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigation(this);
    }
}
