/*
 * Sums up each other tenant on one group-style row. It adds the unread counts of the tenant's
 * groups and picks, among their latest messages, the one with the greatest creation date. It then
 * shows that message's text and short date through MsgGroupAdapter helpers, together with the
 * tenant's logo and name. Clicks report the adapter position.
 */
package com.zennomex.messages.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.bean.TenantMsgGroup;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.messages.R;

import java.util.ArrayList;

/**
 * One row per other tenant: its logo and name, the newest latest message of its groups and the
 * unread count of all of them.
 */
public class OtherTenantAdapter extends RecyclerView.Adapter<MsgGroupAdapter.GroupViewHolder> {
    private Context mContext;
    private ArrayList<TenantMsgGroup> mData;
    private OnItemClickListener onItemClickListener;

    public OtherTenantAdapter(Context context, ArrayList<TenantMsgGroup> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MsgGroupAdapter.GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MsgGroupAdapter.GroupViewHolder(LayoutInflater.from(mContext).inflate(R.layout.msg_item_msg_group, parent, false));
    }

    @Override
    public void onBindViewHolder(MsgGroupAdapter.GroupViewHolder holder, int position) {
        TenantMsgGroup tenant = mData.get(position);
        holder.tvName.setText(tenant.getTenantName());
        MsgGroupInfo.LatestMessage newest = null;
        int unread = 0;
        // The group list is iterated without a null check. An empty list leaves unread at 0 and
        // newest null.
        for (MsgGroupInfo group : tenant.getGroups()) {
            unread += group.getUnreadMessageCount();
            MsgGroupInfo.LatestMessage latest = group.getLatestMessage();
            // Messages without a creation date are skipped. Only a strictly greater date replaces
            // newest, so on equal dates the group earlier in the list wins.
            if (latest != null && latest.getCreationDate() != null
                    && (newest == null || latest.getCreationDate().compareTo(newest.getCreationDate()) > 0)) {
                newest = latest;
            }
        }
        // When no group had a dated message, latestText is called with null.
        holder.tvContent.setText(MsgGroupAdapter.latestText(newest));
        // With no newest message the time is blanked rather than left from a recycled row.
        holder.tvTime.setText(newest == null ? "" : MsgGroupAdapter.shortDate(newest.getCreationDate()));
        MsgGroupAdapter.showBadge(holder.tvBadge, unread);
        // The other-company icon serves as the placeholder.
        ImageLoadUtils.loadImage(holder.ivIcon, tenant.getOrgLogoUrl(), R.drawable.base_icon_other_company);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
