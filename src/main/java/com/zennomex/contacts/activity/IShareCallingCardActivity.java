package com.zennomex.contacts.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.ShareResponse;

/**
 * Result of asking the server for a shareable business-card link.
 */
public interface IShareCallingCardActivity extends IBaseActivity {
    void getShareInfoSuccess(ShareResponse response);

    void getShareInfoError(String msg);
}
