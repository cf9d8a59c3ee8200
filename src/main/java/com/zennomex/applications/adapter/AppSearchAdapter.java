/*
 * Lists search results as icon-and-name rows and highlights the current search key in each name.
 * The adapter keeps the caller's list itself. The caller changes that list and then calls
 * notifyDataSetChanged(key), which stores the key before the rows rebind. A click reports the row
 * position to an optional listener.
 */
package com.zennomex.applications.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.applications.R;
import com.zennomex.applications.callback.OnItemClickListener;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.Utils;

import java.util.ArrayList;

public class AppSearchAdapter extends RecyclerView.Adapter {
    private ArrayList<Application> mApplications;
    private Context mContext;
    private String mKey;
    private OnItemClickListener onItemClickListener;

    public AppSearchAdapter(Context context, ArrayList<Application> applications) {
        mContext = context;
        mApplications = applications;
    }

    /**
     * Overload that stores the key before the refresh, so every rebound row uses it. Passing null
     * turns highlighting off.
     */
    public void notifyDataSetChanged(String key) {
        mKey = key;
        super.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.app_item_app_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        String name = mApplications.get(position).getMenuName();
        String showString;
        // Both branches go through Html.fromHtml below, so the highlighted string from
        // Utils.highlightedText is shown as formatted text in the given colour.
        if (mKey != null)
            showString = Utils.highlightedText(name, mKey, "#1F8CEB");
        else
            showString = name;
        viewHolder.tvName.setText(Html.fromHtml(showString));
        ImageLoadUtils.loadImage(viewHolder.ivIcon, mApplications.get(position).getMenuIcon(), "hippius-submenu", R.drawable.app_default_app_icon);
        // position is the one captured at bind time; with no listener set, clicks do nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(position);
            }
        });

    }


    @Override
    public int getItemCount() {
        return mApplications.size();
    }

    /**
     * Holds the icon and name views looked up once when the row is inflated.
     */
    private final class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
