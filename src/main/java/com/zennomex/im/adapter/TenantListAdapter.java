/*
 * Binds TenantUserInfo entries to the shared ItemHolder row, with the tenant name on the first
 * line and the employee name on the second, and reports taps by adapter position.
 */
package com.zennomex.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zennomex.baselibrary.bean.TenantUserInfo;

import java.util.ArrayList;

/**
 * The companies the user has joined, by name, with the user's name in each.
 */
public class TenantListAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final Context mContext;
    private final ArrayList<TenantUserInfo> mData;
    private OnItemClickListener onItemClickListener;

    public TenantListAdapter(Context context, ArrayList<TenantUserInfo> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemHolder.create(mContext, parent);
    }

    @Override
    public void onBindViewHolder(ItemHolder h, int position) {
        TenantUserInfo info = mData.get(position);
        // The time argument is null, so the end text is hidden; a null employee name hides the
        // second line.
        h.showItem(info.getTenantName(), info.getEmployeeName(), null);
        // showItem does not touch the portrait's visibility, so it is hidden again on every bind.
        h.ivHead.setVisibility(View.GONE);
        h.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(h.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
