package com.zennomex.im.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.im.model.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * View of MsgResendActivity; onCheck reports a change of the picked conversations.
 */
public interface IMsgResendAct extends IBaseActivity {

    void onBanGroupList(boolean isSuccess, ArrayList<String> banGroupList, String errorMessage);

    void onConversationList(boolean isSuccess, List<ConversationInfo> conversationInfos);

    void onCheck(ConversationInfo conversationInfo, boolean check);
}
