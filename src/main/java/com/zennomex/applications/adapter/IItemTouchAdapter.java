/*
 * Drag callbacks an adapter implements; CommonAppItemTouchCallback forwards moves, drag start and
 * drag end here.
 */
package com.zennomex.applications.adapter;

import android.support.v7.widget.RecyclerView;

public interface IItemTouchAdapter {

    void onItemMove(RecyclerView.ViewHolder viewHolder, int from, int to);

    void onItemSelect(RecyclerView.ViewHolder viewHolder);

    void onItemClear(RecyclerView.ViewHolder viewHolder);

}
