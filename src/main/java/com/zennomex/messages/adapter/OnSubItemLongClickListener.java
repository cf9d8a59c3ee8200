package com.zennomex.messages.adapter;

/**
 * Clicks on a message row and on the entries inside it (the articles of a rich-text message, the
 * links of a link message), each by row position and entry index.
 */
public interface OnSubItemLongClickListener {
    void onItemClick(int position);

    void onItemLongClick(int position);

    void onChildClickListener(int position, int childPosition);

    void onChildLongClickListener(int position, int childPosition);
}
