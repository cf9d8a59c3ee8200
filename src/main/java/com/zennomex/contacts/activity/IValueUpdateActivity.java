package com.zennomex.contacts.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;

/**
 * Result of saving one edited value.
 */
public interface IValueUpdateActivity extends IBaseActivity {
    void onUpdateResponse(boolean result, String message);
}
