/*
 * Application adapter that supports drag reordering. onItemMove swaps two entries in the shared
 * list and notifies the view, so the caller's list order changes too. onItemSelect enlarges the
 * dragged row, and onItemClear restores its size.
 */
package com.zennomex.applications.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.communication.IAppsProvider;

import java.util.ArrayList;
import java.util.Collections;

public class CommonAppAdapter extends ApplicationAdapter implements IItemTouchAdapter {

    public CommonAppAdapter(Context context, ArrayList<Application> applications, IAppsProvider appsProvider) {
        super(context, applications, appsProvider);
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder viewHolder, int fromPosition, int toPosition) {
        // A move is ignored when either index is at or past the end of the list.
        if (fromPosition < mApplications.size() && toPosition < mApplications.size()) {
            Collections.swap(mApplications, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            // Click listeners capture the position at bind time, so every row from the lower index
            // to the end is rebound. Moving 5 to 2 rebinds rows 2 through size-1.
            int relaodPosition = Math.min(fromPosition, toPosition);
            notifyItemRangeChanged(relaodPosition, mApplications.size() - relaodPosition);
        }
    }

    @Override
    public void onItemSelect(RecyclerView.ViewHolder viewHolder) {
        // Scales the held row to 120% while it is dragged; onItemClear returns it to 1.0.
        viewHolder.itemView.setScaleX(1.2f);
        viewHolder.itemView.setScaleY(1.2f);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
    }

}
