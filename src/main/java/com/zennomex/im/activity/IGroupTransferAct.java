/*
 * Single callback reporting whether handing the group to another member succeeded.
 */
package com.zennomex.im.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;

/**
 * View of GroupTransferActivity.
 */
public interface IGroupTransferAct extends IBaseActivity {

    void onTransferGroup(boolean success, String msg);
}
