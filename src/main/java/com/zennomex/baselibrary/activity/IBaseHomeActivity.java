package com.zennomex.baselibrary.activity;

import android.support.v4.app.Fragment;

/**
 * What the home screen offers to the pages inside its tabs.
 */
public interface IBaseHomeActivity extends IBaseActivity {
    void updateAppTheme(String organizationId);

    void setTabBarVisible(boolean visible);

    void requestResult(int requestCode, Fragment fragment);
}
