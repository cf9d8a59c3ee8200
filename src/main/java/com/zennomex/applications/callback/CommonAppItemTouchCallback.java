/*
 * ItemTouchHelper callback that allows dragging in all four directions and no swiping. Long-press
 * drag is off until setLongPressDragEnabled(true). Moves pass both holders' adapter positions to
 * the adapter, and a drag start passes the selected holder. A finished drag is passed on only when
 * the RecyclerView is not computing a layout.
 */
package com.zennomex.applications.callback;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.zennomex.applications.adapter.IItemTouchAdapter;

/**
 * Simple callback implementation. Drag events (move, select, clear) are forwarded to the
 * corresponding APIs in IItemTouchAdapter. Swipe is disabled.
 */
public class CommonAppItemTouchCallback extends ItemTouchHelper.Callback {
    private IItemTouchAdapter iItemTouchAdapter;
    /**
     * While false, ItemTouchHelper starts no drag on long press, so dragging must be started
     * through its startDrag call.
     */
    private boolean longPressDragEnabled = false;

    public CommonAppItemTouchCallback(IItemTouchAdapter iItemTouchAdapter) {
        this.iItemTouchAdapter = iItemTouchAdapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    /**
     * Used for define the allowed actions and directions.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // All four directions, so items can also move sideways, as in a grid.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        final int swipeFlags = 0;

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * Transfers the callback to the corresponding API in IItemTouchAdapter
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView
            .ViewHolder target) {
        iItemTouchAdapter.onItemMove(source, source.getAdapterPosition(), target.getAdapterPosition());
        // Always true, telling ItemTouchHelper the move happened, whatever the adapter did with
        // it.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper reports the idle state with a null holder when a drag ends, so only drag
        // starts are forwarded; the end arrives through clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            iItemTouchAdapter.onItemSelect(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // RecyclerView rejects adapter change notifications during a layout pass, so the clear is
        // skipped rather than risking one then.
        if (!recyclerView.isComputingLayout()) {
            iItemTouchAdapter.onItemClear(viewHolder);
        }
    }
}
