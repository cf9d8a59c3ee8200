/*
 * Lists channels under letter headings in one RecyclerView. An item with no group id is a heading;
 * an item with a group id is a channel row. getItemViewType uses that test to pick a
 * LetterViewHolder or MsgGroupAdapter's GroupViewHolder with its msg_item_msg_group layout. The
 * list is the caller's ArrayList, held by reference, and getLetterPosition searches it for a
 * heading's position. Clicks and long clicks on channel rows go to the OnLongItemClickListener
 * with the row's adapter position at the moment of the click.
 */
package com.zennomex.messages.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.messages.R;
import com.zennomex.messages.activity.ChannelListActivity;

import java.util.ArrayList;

/**
 * The channel directory: a letter row before each letter's channels (an item with only its letter
 * set) and one row per channel. With ACTION_ALL a channel row also tells whether it is subscribed.
 * Letter rows take no clicks.
 */
public class ChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_LETTER = 0;
    private static final int TYPE_CHANNEL = 1;

    private Context mContext;
    private ArrayList<MsgGroupInfo> mData;
    /**
     * Compared with ChannelListActivity.ACTION_ALL to decide whether channel rows show a
     * subscribed label.
     */
    private int action;
    private OnLongItemClickListener onItemLongClickListener;

    public ChannelListAdapter(Context context, ArrayList<MsgGroupInfo> data, int action) {
        mContext = context;
        mData = data;
        this.action = action;
    }

    public void setOnItemLongClickListener(OnLongItemClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * The position of the letter's row, or -1 when no channel starts with it.
     */
    public int getLetterPosition(String letter) {
        for (int i = 0; i < mData.size(); i++) {
            // Only heading items match, so a channel item holding the same letter is skipped.
            // letter must not be null, and the comparison is case-sensitive.
            if (mData.get(i).getGroupId() == null && letter.equals(mData.get(i).getLetter())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same test as getLetterPosition: a null group id marks a heading.
        return mData.get(position).getGroupId() == null ? TYPE_LETTER : TYPE_CHANNEL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LETTER) {
            return new LetterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.msg_item_letter, parent, false));
        }
        return new MsgGroupAdapter.GroupViewHolder(LayoutInflater.from(mContext).inflate(R.layout.msg_item_msg_group, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MsgGroupInfo info = mData.get(position);
        // Heading rows return here, before any listener is attached, so they take no clicks.
        if (holder instanceof LetterViewHolder) {
            ((LetterViewHolder) holder).tvLetter.setText(info.getLetter());
            return;
        }
        MsgGroupAdapter.GroupViewHolder channelHolder = (MsgGroupAdapter.GroupViewHolder) holder;
        channelHolder.tvName.setText(info.getGroupName());
        channelHolder.tvContent.setText(info.getGroupDescription());
        // A compulsory subscription counts as subscribed. Boolean.TRUE.equals treats a null
        // subscribed value as false.
        boolean subscribed = info.getCompelSubscribe() || Boolean.TRUE.equals(info.getSubscribed());
        // Set to an empty string when there is no label, so a recycled holder does not keep an old
        // one.
        channelHolder.tvTime.setText(action == ChannelListActivity.ACTION_ALL && subscribed ? Utils.getString(R.string.base_subscribed) : "");
        // Channel rows never show the unread badge.
        channelHolder.tvBadge.setVisibility(View.GONE);
        ImageLoadUtils.loadImageWithOrgId(channelHolder.ivIcon, info.getGroupIconUrl(), "hipsmsg", info.getTenantId(), R.drawable.base_default_icon);
        holder.itemView.setOnClickListener(v -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(holder.getAdapterPosition());
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class LetterViewHolder extends RecyclerView.ViewHolder {
        TextView tvLetter;

        LetterViewHolder(View itemView) {
            super(itemView);
            tvLetter = itemView.findViewById(R.id.tv_letter);
        }
    }
}
