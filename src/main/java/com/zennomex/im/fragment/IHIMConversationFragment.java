package com.zennomex.im.fragment;

import com.zennomex.baselibrary.fragment.IBaseFragment;
import com.zennomex.im.message.HVoiceMessage;
import com.zennomex.im.model.MessageType;

import java.util.ArrayList;

/**
 * View of HIMConversationFragment: server history pages, collected messages and voice files made
 * ready.
 */
public interface IHIMConversationFragment extends IBaseFragment {

    void onMessageTypes(boolean success, String error, ArrayList<MessageType> messages, String direction, boolean init);

    void onCollect(boolean success, String error);

    void onVoiceMessage(HVoiceMessage message);
}
