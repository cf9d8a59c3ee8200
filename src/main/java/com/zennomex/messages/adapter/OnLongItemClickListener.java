package com.zennomex.messages.adapter;

/**
 * Row click and long click by adapter position.
 */
public interface OnLongItemClickListener {
    void onItemClick(int position);

    void onItemLongClick(int position);
}
