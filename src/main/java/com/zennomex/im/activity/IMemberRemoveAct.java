/*
 * Single callback reporting whether removing members succeeded, with a result text.
 */
package com.zennomex.im.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;

/**
 * View of MemberRemoveActivity.
 */
public interface IMemberRemoveAct extends IBaseActivity {

    void onRemove(boolean success, String result);
}
