/*
 * Screen callback reporting whether joining a tenant succeeded, with a message.
 */
package com.zennomex.contacts.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;

public interface ITenantUserActivity extends IBaseActivity {
    void onJoinTenant(boolean isSuccess, String message);
}
