/*
 * Runs the app-wide setup once when the process starts, then follows activities through lifecycle
 * callbacks. The tracked activity is held weakly. It is set when an activity is created or resumed
 * and cleared on destroy only while it is still the one tracked, so getCurrentActivity can return
 * null.
 */
package com.zennomex.baselibrary;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.bean.HippiusConfig;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.greendao.GreenDaoManager;
import com.zennomex.pushlibrary.HPushClient;

import java.lang.ref.WeakReference;

/**
 * The app's Application: sets up Hippius, ARouter, the GreenDAO database, push and the hippius_config settings, and
 * keeps the activity in front for Hippius.getCurrentActivity().
 */
public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts empty, so getCurrentActivity returns null until the first activity is created.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();
        Hippius.init(this);
        Hippius.loadConfig("hippius_config", HippiusConfig.class);
        ARouter.init(this);
        GreenDaoManager.getInstance().init(this);
        HPushClient.getInstance().init(this);
        com.zennomex.im.HandIM.init(this, com.zennomex.messages.IMFactory.getIMClient());
        // Registered after the setup above, so tracking starts only once all of it has run.
        registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on both create and resume, so going back to an earlier activity makes that one
        // current again.
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // If B finishes and A resumes before B's destroy arrives, A is already tracked and stays.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }
}
