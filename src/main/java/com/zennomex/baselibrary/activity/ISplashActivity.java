package com.zennomex.baselibrary.activity;

/**
 * Marker for screens shown while the app starts, before login.
 */
public interface ISplashActivity extends IBaseActivity {
}
