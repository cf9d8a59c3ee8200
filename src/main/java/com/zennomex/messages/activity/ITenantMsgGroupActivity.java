package com.zennomex.messages.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;

/**
 * View of TenantMsgGroupActivity; its presenter answers synchronously, so there are no callbacks.
 */
public interface ITenantMsgGroupActivity extends IBaseActivity {
}
