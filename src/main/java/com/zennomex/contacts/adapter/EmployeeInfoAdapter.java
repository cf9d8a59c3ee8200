/*
 * Lists an employee's properties as rows in a RecyclerView. A spacer gets its own layout, and
 * every other type shares the property row, whose divider and arrow depend on its neighbours and
 * type. getHeight adds up the fixed row heights so the caller can size the list before layout.
 * Clicks report only the adapter position, and the listener reads the matching property itself.
 */
package com.zennomex.contacts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.baselibrary.bean.EmployeeProperty;
import com.zennomex.contacts.R;

import java.util.ArrayList;

/**
 * The employee card's rows. A row's view type is its property's type: 0 a property, 1 a spacer,
 * 2 the other-companies entry, 3 the often-contact switch.
 */
public class EmployeeInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SPACE = 1;
    private static final int TYPE_OTHER_COMPANY = 2;
    /**
     * Heights of contact_item_property and contact_item_space, in dp.
     */
    private static final int ROW_HEIGHT_DP = 50;
    private static final int SPACE_HEIGHT_DP = 10;

    private Context mContext;
    private ArrayList<EmployeeProperty> mData;
    private OnItemClickListener mOnItemClickListener;

    public EmployeeInfoAdapter(Context context, ArrayList<EmployeeProperty> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    /**
     * Height of all rows in px, known before they are laid out.
     */
    public int getHeight() {
        // Example: types 0, 0, 1, 2 give 50 + 50 + 10 + 50 = 160 dp, which is 320 px at density
        // 2.0; every type except the spacer counts as a full row.
        int dp = 0;
        for (EmployeeProperty property : mData) {
            dp += property.getType() == TYPE_SPACE ? SPACE_HEIGHT_DP : ROW_HEIGHT_DP;
        }
        // The cast truncates, so a fractional pixel result is rounded down.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the spacer has its own layout; types 0, 2 and 3 all use the property row and its
        // holder.
        if (viewType == TYPE_SPACE) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.contact_item_space, parent, false)) {
            };
        }
        return new PropertyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.contact_item_property, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spacer rows have nothing to bind and no click handler.
        if (!(holder instanceof PropertyViewHolder)) {
            return;
        }
        EmployeeProperty property = mData.get(position);
        PropertyViewHolder viewHolder = (PropertyViewHolder) holder;
        viewHolder.tvKey.setText(property.getPropertyKey());
        viewHolder.tvValue.setText(property.getPropertyValue());
        // No line above the first row of a block.
        viewHolder.divider.setVisibility(position == 0 || getItemViewType(position - 1) == TYPE_SPACE ? View.GONE : View.VISIBLE);
        // The arrow shows on the other-companies row and on any property whose tip flag is set.
        viewHolder.ivArrow.setVisibility(property.getType() == TYPE_OTHER_COMPANY || property.isTipFlag() ? View.VISIBLE : View.GONE);
        viewHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // Reports the position captured at bind time; the listener looks up mData with it.
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private static final class PropertyViewHolder extends RecyclerView.ViewHolder {
        View divider;
        TextView tvKey;
        TextView tvValue;
        ImageView ivArrow;

        PropertyViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            tvKey = itemView.findViewById(R.id.tv_property_key);
            tvValue = itemView.findViewById(R.id.tv_property_value);
            ivArrow = itemView.findViewById(R.id.iv_right_arrow);
        }
    }
}
