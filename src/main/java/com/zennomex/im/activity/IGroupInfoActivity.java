/*
 * Callbacks for the group settings screen, one per request: file upload, avatar change, invite
 * opening, history for newcomers, contact save and removal, and dismissing the group. Each carries
 * a success flag and text.
 */
package com.zennomex.im.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;

/**
 * View of GroupInfoActivity: results of the group settings requests.
 */
public interface IGroupInfoActivity extends IBaseActivity {

    void onUploadFile(boolean success, String result);

    void onUpdateAvatarSuccess(boolean success, String result);

    void onOpenInvite(boolean success, String message);

    void onCanNewFindHistory(boolean success, String message);

    void onSaveToContact(boolean success, String message);

    void onDeleteFromContact(boolean success, String message);

    void onDismissGroup(boolean success, String msg);
}
