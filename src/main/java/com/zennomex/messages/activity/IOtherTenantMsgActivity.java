package com.zennomex.messages.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;

/**
 * View of OtherTenantMsgActivity; its presenter answers synchronously, so there are no callbacks.
 */
public interface IOtherTenantMsgActivity extends IBaseActivity {
}
