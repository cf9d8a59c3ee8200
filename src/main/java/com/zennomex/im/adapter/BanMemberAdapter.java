/*
 * Binds each muted member to an ItemHolder row showing name, avatar and a remove label in the time
 * slot. A tap on that label passes the row's current adapter position to the listener.
 */
package com.zennomex.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.R;
import com.zennomex.im.model.GroupBanInfo;

import java.util.ArrayList;

/**
 * The members muted one by one; a tap lifts that member's ban.
 */
public class BanMemberAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final Context mContext;
    /**
     * The caller's list is kept by reference, so any change to it must be followed by a notify
     * call on this adapter.
     */
    private final ArrayList<GroupBanInfo.User> mData;
    private OnItemClickListener onItemClickListener;

    public BanMemberAdapter(Context context, ArrayList<GroupBanInfo.User> data) {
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
        GroupBanInfo.User user = mData.get(position);
        h.showItem(user.getRealName(), null, Utils.getString(R.string.base_remove));
        ImageLoadUtils.loadImage(h.ivHead, user.getImageUrl(), "public", R.drawable.base_default_icon);
        h.tvTime.setOnClickListener(v -> {
            // The position is read at click time, so it stays right after rows above are removed.
            // During a layout change it can be RecyclerView.NO_POSITION, which is -1.
            if (onItemClickListener != null) onItemClickListener.onItemClick(h.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
