package com.zennomex.messages.adapter;

/**
 * Row click by adapter position.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
