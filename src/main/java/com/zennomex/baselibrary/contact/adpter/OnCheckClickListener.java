package com.zennomex.baselibrary.contact.adpter;

/**
 * A row's check box was tapped; isCheck is its new state.
 */
public interface OnCheckClickListener {
    void onCheckClick(int position, boolean isCheck);
}
