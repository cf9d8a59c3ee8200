package com.zennomex.baselibrary.contact.adpter;

/**
 * Row click by adapter position.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
