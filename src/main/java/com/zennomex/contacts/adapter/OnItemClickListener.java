package com.zennomex.contacts.adapter;

/**
 * Row click by adapter position.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
