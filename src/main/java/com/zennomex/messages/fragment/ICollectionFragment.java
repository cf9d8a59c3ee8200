package com.zennomex.messages.fragment;

import com.zennomex.baselibrary.dto.CollectionMessage;
import com.zennomex.baselibrary.fragment.IBaseFragment;

import java.util.ArrayList;

/**
 * A page of collected messages (null when loading failed) and the result of un-collecting the one
 * at position.
 */
public interface ICollectionFragment extends IBaseFragment {
    void onMessages(boolean success, ArrayList<CollectionMessage> messages);

    void onUnCollectMsg(boolean success, int position, String msg);
}
