package com.zennomex.contacts.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.Region;

/**
 * Profile callbacks: the region path, the uploaded avatar URL and a saved key/value.
 */
public interface IMineActivity extends IBaseActivity {
    void onRegion(boolean success, Region region);

    void onUploadFile(boolean success, String key);

    void onUpdateKeyValue(boolean success, String key, String newValue, String message);
}
