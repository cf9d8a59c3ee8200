/*
 * Shows a region picker list mixing letter header rows (type 0) with region rows (types 1 and 2),
 * the view type coming straight from each Region. getLetterPosition finds the list position of the
 * header for a given letter, and clicks on any row are forwarded by position to the listener.
 */
package com.zennomex.contacts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennomex.baselibrary.bean.Region;
import com.zennomex.contacts.R;

import java.util.ArrayList;

/**
 * 地区选择 Adapter
 */

public class RegionAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ArrayList<Region> mData;
    private OnItemClickListener onItemClickListener;

    public RegionAdapter(Context context, ArrayList<Region> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getItemViewType(int position) {
        // The Region's own type is the view type, so data must use 0, 1 or 2 for
        // onCreateViewHolder to build a holder.
        return mData.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) //根据类型返回对应的viewHolder
            return new ABCViewHolder(LayoutInflater.from(mContext).inflate(R.layout.contact_item_abc, parent, false));
        else if (viewType == 1 || viewType == 2)
            return new RegionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.contact_item_region, parent, false));
        else return null;
    }

    /**
     * 获取首字  在数据集中的位置
     *
     * @param character 首字
     * @return 位置，-1时表示不存在
     */
    public int getLetterPosition(String character) {
        // Linear scan returning the first header whose quick index equals character. Example: for
        // [A header, Anhui, B header, Beijing], "B" returns 2 and "C" returns -1; character must
        // not be null.
        for (int i = 0; i < mData.size(); i++) {  //遍历
            if (mData.get(i).getType() == 0 && character.equals(mData.get(i).getQuickIndex()))  //找首字出现的索引值
                return i;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 0) { //如果是首字
            ((ABCViewHolder) holder).tvChar.setText(mData.get(position).getQuickIndex());
        } else if (getItemViewType(position) == 2 || getItemViewType(position) == 1) { //如果是地区
            final RegionViewHolder viewHolder = ((RegionViewHolder) holder);
            viewHolder.tvRegion.setText(mData.get(position).getShowName());  //显示地区名
            // The position > 0 check keeps the first row from reading index -1; the first row
            // always shows its top border.
            if (position > 0 && mData.get(position - 1).getType() == 0)
                viewHolder.vTop.setVisibility(View.GONE);
            else viewHolder.vTop.setVisibility(View.VISIBLE);  //如果前面是 首字则隐藏分割线
        }
        // Set on header rows as well as region rows, so the listener must check which kind sits at
        // the position it receives.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the letter text of a header row.
     */
    private final class ABCViewHolder extends RecyclerView.ViewHolder {
        private TextView tvChar;

        public ABCViewHolder(View itemView) {
            super(itemView);
            tvChar = itemView.findViewById(R.id.tv_char);
        }
    }

    /**
     * vTop is the row's top border, hidden when a header sits directly above.
     */
    private final class RegionViewHolder extends RecyclerView.ViewHolder {
        private TextView tvRegion;
        private View vTop;

        public RegionViewHolder(View itemView) {
            super(itemView);
            tvRegion = itemView.findViewById(R.id.tv_region);
            vTop = itemView.findViewById(R.id.border_top);
        }
    }
}
