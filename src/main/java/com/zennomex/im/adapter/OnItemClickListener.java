/*
 * Callback the IM list adapters use to report a tapped row's adapter position.
 */
package com.zennomex.im.adapter;

public interface OnItemClickListener {
    void onItemClick(int position);
}
