package com.zennomex.im.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.im.model.BanStatus;
import com.zennomex.im.model.Bullet;

/**
 * View of ConversationActivity: the group's latest bulletin and the user's ban state.
 */
public interface IConversationAct extends IBaseActivity {

    void onLatestBullet(boolean success, Bullet bullet);

    void onBanStatus(BanStatus banStatus);
}
