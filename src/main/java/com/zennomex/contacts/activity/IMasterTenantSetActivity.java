package com.zennomex.contacts.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;

/**
 * Result of setting the master tenant.
 */
public interface IMasterTenantSetActivity extends IBaseActivity {
    void onMasterSet(boolean isSuccess, String errorMessage, String successMessage);
}
