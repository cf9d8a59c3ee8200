/*
 * Binds IMGroupInfo.User entries to the shared ItemHolder row with name and avatar only, and
 * passes taps by adapter position to an optional OnItemClickListener.
 */
package com.zennomex.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.im.R;
import com.zennomex.im.model.IMGroupInfo;

import java.util.ArrayList;

/**
 * Members who have (or have not) read a message.
 */
public class ReadListAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final Context mContext;
    private final ArrayList<IMGroupInfo.User> mData;
    private OnItemClickListener onItemClickListener;

    public ReadListAdapter(Context context, ArrayList<IMGroupInfo.User> data) {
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
        IMGroupInfo.User user = mData.get(position);
        // The two null arguments hide the second line and the end text, which leaves a single-line
        // row.
        h.showItem(user.getName(), null, null);
        ImageLoadUtils.loadImage(h.ivHead, user.getImageUrl(), "public", R.drawable.base_default_icon);
        h.itemView.setOnClickListener(v -> {
            // When no listener has been set, a tap does nothing.
            if (onItemClickListener != null) onItemClickListener.onItemClick(h.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
