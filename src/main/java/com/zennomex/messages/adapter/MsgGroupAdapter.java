/*
 * Lists message groups, one row each, with the group name, a line for the latest message, a short
 * time, an unread badge and the group icon. onBindViewHolder fills each row through the static
 * helpers latestText, shortDate and showBadge. It shades pinned rows and sends clicks and long
 * clicks to the OnLongItemClickListener by adapter position. GroupViewHolder and its layout are
 * also used by ChannelListAdapter and CollectionAdapter.
 */
package com.zennomex.messages.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.messages.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Message groups with their latest message, its time and the unread count. Pinned groups (status
 * 1) are shaded.
 */
public class MsgGroupAdapter extends RecyclerView.Adapter<MsgGroupAdapter.GroupViewHolder> {
    private Context mContext;
    private ArrayList<MsgGroupInfo> mData;
    private OnLongItemClickListener onItemClickListener;

    public MsgGroupAdapter(Context context, ArrayList<MsgGroupInfo> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(OnLongItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(mContext).inflate(R.layout.msg_item_msg_group, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        MsgGroupInfo info = mData.get(position);
        holder.tvName.setText(info.getGroupName());
        holder.tvContent.setText(latestText(info.getLatestMessage()));
        // A group with no latest message shows no time.
        holder.tvTime.setText(info.getLatestMessage() == null ? "" : shortDate(info.getLatestMessage().getCreationDate()));
        showBadge(holder.tvBadge, info.getUnreadMessageCount());
        // The colour is set on every bind because holders are recycled; only status 1 is shaded.
        holder.itemView.setBackgroundColor(info.getStatus() == 1 ? Color.parseColor("#F2F2F2") : Color.WHITE);
        ImageLoadUtils.loadImageWithOrgId(holder.ivIcon, info.getGroupIconUrl(), "hipsmsg", info.getTenantId(), R.drawable.base_default_icon);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongClick(holder.getAdapterPosition());
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * What a group list shows of a latest message: a recalled one says so, else its title, summary
     * or content, whichever is first set.
     */
    static String latestText(MsgGroupInfo.LatestMessage latest) {
        if (latest == null) {
            return "";
        }
        // The recall check comes first, so a recalled message never shows its title.
        if (Message.MessageType.REVERT.equals(latest.getMessageTypeCode())) {
            return Utils.getString(R.string.msg_recalled);
        }
        if (!StringUtils.isEmpty(latest.getTitle())) {
            return latest.getTitle();
        }
        // The order is title, then summary, then content. A null content gives an empty string.
        return StringUtils.isEmpty(latest.getSummary()) ? (latest.getContent() == null ? "" : latest.getContent()) : latest.getSummary();
    }

    /**
     * The time of a "yyyy-MM-dd HH:mm:ss" date when it is today, else the day.
     */
    static String shortDate(String creationDate) {
        // A string shorter than 16 characters cannot hold "yyyy-MM-dd HH:mm", so it is returned
        // unchanged, or as "" when null.
        if (creationDate == null || creationDate.length() < 16) {
            return creationDate == null ? "" : creationDate;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // On today's date, characters 11 to 16 give the hours and minutes. On any other day, the
        // first 10 give the year-month-day part.
        return creationDate.startsWith(today) ? creationDate.substring(11, 16) : creationDate.substring(0, 10);
    }

    static void showBadge(TextView tvBadge, int count) {
        // A count of 0 or less hides the badge. 7 shows "7" and 150 shows "99+". The text is set
        // even when the badge is hidden.
        tvBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tvBadge.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        TextView tvBadge;

        GroupViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvBadge = itemView.findViewById(R.id.tv_badge);
        }
    }
}
