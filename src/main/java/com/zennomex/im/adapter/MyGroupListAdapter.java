/*
 * Binds IMGroupInfo entries to the shared ItemHolder row, showing the avatar, the name and a
 * member count line, and reports taps by adapter position to the OnItemClickListener.
 */
package com.zennomex.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.R;
import com.zennomex.im.model.IMGroupInfo;

import java.util.ArrayList;

/**
 * Groups with avatar, name and member count.
 */
public class MyGroupListAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final Context mContext;
    private final ArrayList<IMGroupInfo> mData;
    private OnItemClickListener onItemClickListener;

    public MyGroupListAdapter(Context context, ArrayList<IMGroupInfo> data) {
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
        IMGroupInfo group = mData.get(position);
        // A null count hides the second line; otherwise the count fills the him_total_num_members
        // format. The time argument is null, so the end text is hidden.
        h.showItem(group.getName(), group.getCount() == null ? null
                : String.format(Utils.getString(R.string.him_total_num_members), group.getCount()), null);
        // Group avatars pass "hipsmsg" to the loader, while the member and sender rows in this
        // package pass "public".
        ImageLoadUtils.loadImage(h.ivHead, group.getAvatar(), "hipsmsg", R.drawable.base_default_icon);
        h.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(h.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
