/*
 * Lists the user's tenants with a checkbox marking the master organization, one row per
 * TenantUserInfo. Tenants the user has not joined are hidden by collapsing their rows to zero
 * height rather than removing them, so the positions passed to the click listener still index
 * mData directly.
 */
package com.zennomex.contacts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.contacts.R;

import java.util.ArrayList;

/**
 * 租户信息设置 adapter
 */
public class TenantSetAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ArrayList<TenantUserInfo> mData;
    private OnItemClickListener onItemClickListener;

    public TenantSetAdapter(Context context, ArrayList<TenantUserInfo> data) {
        this.mContext = context;
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TenantSetViewHolder(LayoutInflater.from(mContext).inflate(R.layout.contact_item_tenant, parent, false));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TenantSetViewHolder viewHolder = ((TenantSetViewHolder) holder);
        viewHolder.tvCompany.setText(mData.get(position).getTenantName());
        // The first row has no top border.
        viewHolder.borderTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Only a master organization value of exactly 1 checks the box; any other value clears it,
        // which also resets a recycled holder.
        boolean isMaster = mData.get(position).getMasterOrganization() == 1;
        viewHolder.checkBox.setChecked(isMaster);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        // A haveJoin of "N" collapses the row; any other value, including null, restores the
        // height recorded when the holder was created, which a recycled holder needs after it
        // showed a collapsed row.
        if("N".equals(mData.get(position).getHaveJoin())){
            holder.itemView.getLayoutParams().height = 0;
        } else {
            holder.itemView.getLayoutParams().height = viewHolder.defaultHeight;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class TenantSetViewHolder extends RecyclerView.ViewHolder {
        TextView tvCompany;
        CheckBox checkBox;
        View borderTop;
        int defaultHeight;

        public TenantSetViewHolder(View itemView) {
            super(itemView);
            tvCompany = itemView.findViewById(R.id.tv_company);
            checkBox = itemView.findViewById(R.id.ckb);
            borderTop = itemView.findViewById(R.id.border_top);
            // Captured from the inflated layout params before any bind can set the height to 0, so
            // it holds the layout's declared height.
            defaultHeight = itemView.getLayoutParams().height;
        }
    }
}
