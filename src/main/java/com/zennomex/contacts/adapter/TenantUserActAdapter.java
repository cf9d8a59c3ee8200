/*
 * Lists the key and value properties of a tenant user, one row per property, drawing top and
 * bottom borders by position. A right arrow marks rows that can be edited, which needs both the
 * joined flag given once to the constructor and a property editable flag of 1. Clicks are
 * forwarded by position to the listener.
 */
package com.zennomex.contacts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.contacts.R;

import java.util.ArrayList;

/**
 * 租户用户信息 adapter
 */
public class TenantUserActAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ArrayList<TenantUserInfo.Property> mData;
    /**
     * Fixed for the adapter's life; when false no row shows the arrow, whatever its editable flag.
     */
    private boolean mHasJoin;
    private OnItemClickListener mOnItemClickListener;

    public TenantUserActAdapter(Context context, ArrayList<TenantUserInfo.Property> data, boolean hasJoin) {
        mContext = context;
        mData = data;
        mHasJoin = hasJoin;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TenantUserViewHolder(LayoutInflater.from(mContext).inflate(R.layout.contact_item_tenant_user, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TenantUserViewHolder viewHolder = (TenantUserViewHolder) holder;
        viewHolder.tvPropertyKey.setText(mData.get(position).getPropertyKey());
        viewHolder.tvPropertyValue.setText(mData.get(position).getPropertyValue());
        // The first row drops its top border and only the last row shows a bottom one, so a
        // single-row list shows just the bottom border.
        viewHolder.borderTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        viewHolder.borderBottom.setVisibility(position == mData.size() - 1 ? View.VISIBLE : View.GONE);
        // Example: with hasJoin true, a property whose editable flag is 1 shows the arrow and one
        // whose flag is 0 hides it.
        viewHolder.ivRightArrow.setVisibility(mHasJoin && 1 == mData.get(position).getEditableFlag() ? View.VISIBLE : View.GONE);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called and needs no null check
        // of its own.
        return mData == null ? 0 : mData.size();
    }

    public class TenantUserViewHolder extends RecyclerView.ViewHolder {
        private View borderTop;
        private View borderBottom;
        private TextView tvPropertyKey;
        private TextView tvPropertyValue;
        private ImageView ivRightArrow;

        public TenantUserViewHolder(View itemView) {
            super(itemView);
            borderTop = itemView.findViewById(R.id.border_top);
            borderBottom = itemView.findViewById(R.id.border_bottom);
            tvPropertyKey = itemView.findViewById(R.id.tv_property_key);
            tvPropertyValue = itemView.findViewById(R.id.tv_property_value);
            ivRightArrow = itemView.findViewById(R.id.iv_right_arrow);
        }
    }
}
