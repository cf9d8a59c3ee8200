/*
 * Callbacks for the message-record screen: a batch of messages loaded in a given orientation, with
 * a load-more flag or an error, and a voice message handed to the view.
 */
package com.zennomex.im.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.im.message.HVoiceMessage;
import com.zennomex.im.model.MessageType;

import java.util.ArrayList;

/**
 * View of MsgRecordActivity.
 */
public interface IMsgRecordAct extends IBaseActivity {

    void onMessageTypes(boolean isLoadMore, String orientation, ArrayList<MessageType> data, String errorMessage);

    void onVoiceMessage(HVoiceMessage message);
}
