package com.zennomex.messages.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;

/**
 * Results of the three scan-login steps: the scan itself, confirming and cancelling.
 */
public interface IScanToLoginActivity extends IBaseActivity {
    void scanToLoginResult(boolean isSucceed, String result);

    void scanToCancelResult(boolean isSucceed, String result);

    void onStartScanResult(boolean isSucceed, String result);
}
