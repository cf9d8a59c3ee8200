/*
 * Receives a tapped row position; SearchHistoryAdapter calls it for tag taps.
 */
package com.zennomex.applications.callback;

public interface OnItemClickListener {
    void onItemClick(int position);
}
