/*
 * Backs a settings-style list of menu entries, splitting items into blank divider rows and
 * application rows, and overlays a download progress bar on application rows. Download events
 * arrive through updateStatus, which matches the event URL against each item's menu resource,
 * records a mapped status and progress per menu id, and redraws any currently bound holder found
 * through viewHolderMap. onBindViewHolder reads the same maps, so a row scrolled back into view
 * shows the latest recorded state. Clicks are forwarded by position to the listener set through
 * setOnItemClickListener.
 */
package com.zennomex.contacts.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.AppProgressView;
import com.zennomex.contacts.R;

import java.util.ArrayList;

/**
 * 我的 Fragment Adapter
 */
public class MineFragmentAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_DIVIDER = 0;
    private static final int TYPE_APPLICATION = 1;

    /**
     * Adapter-side download states kept in statusMap; only STATUS_DOWNLOADING makes the progress
     * bar visible.
     */
    private static final int STATUS_INIT = 0;
    private static final int STATUS_DOWNLOADING = 1;
    private static final int STATUS_PAUSE = 2;
    /**
     * Filled by ARouter's inject call in the constructor; it can stay null, which onBindViewHolder
     * checks before asking it for a tenant id.
     */
    @Autowired
    IAppsProvider iAppsProvider;
    private Context mContext;
    private ArrayList<Application> mData;
    private OnItemClickListener onItemClickListener;
    /**
     * Last adapter status per menu id, written by updateStatus; an id with no entry is treated as
     * STATUS_INIT.
     */
    private ArrayMap<String, Integer> statusMap = new ArrayMap<>();
    /**
     * Last download progress per menu id; only events with raw status 0 write it, so an entry
     * keeps its old value after a download stops.
     */
    private ArrayMap<String, Integer> progressMap = new ArrayMap<>();
    /**
     * Maps a menu id to the holder currently showing it, so updateStatus can redraw just that row
     * instead of rebinding the list; onBindViewHolder keeps each holder under at most one id.
     */
    private ArrayMap<String, ApplicationViewHolder> viewHolderMap = new ArrayMap<>();

    /**
     * Injection runs first so iAppsProvider is set before any bind; the list is held by reference,
     * so later changes the caller makes to it show on the next bind.
     */
    public MineFragmentAdapter(Context context, ArrayList<Application> data) {
        ARouter.getInstance().inject(this);
        mContext = context;
        mData = data;
    }

    /**
     * Applies one download event to every item whose menu resource equals the event URL. Example:
     * an event with status 0 and progress 40 stores STATUS_DOWNLOADING and 40 for each matching
     * id, and a bound row shows a visible bar at 40; a later event with status 3 stores
     * STATUS_INIT and hides the bar while 40 stays in progressMap.
     */
    public void updateStatus(AppDownloadEvent appDownloadEvent) {
        ArrayList<String> ids = getMenuIdsByUrl(appDownloadEvent.getUrl());
        for (String id : ids) {
            statusMap.put(id, convertEventStatus2AdapterStatus(appDownloadEvent.getStatus()));
            if (appDownloadEvent.getStatus() == 0)
                progressMap.put(id, appDownloadEvent.getProgress());
            // Rows not currently bound have no holder here; they pick up the stored state when
            // onBindViewHolder runs for them.
            ApplicationViewHolder viewHolder = viewHolderMap.get(id);
            if (viewHolder != null) {
                setProgressView(viewHolder, id);
            }
        }
    }

    /**
     * Returns every matching menu id in list order, or an empty list when nothing matches; url
     * must not be null because equals is called on it.
     */
    private ArrayList<String> getMenuIdsByUrl(String url) {
        ArrayList<String> ids = new ArrayList<>();
        for (Application application : mData) {
            if (url.equals(application.getMenuResource())) {
                ids.add(application.getMenuId());
            }
        }
        return ids;
    }

    @Override
    public int getItemViewType(int position) {
        // Items whose menu type is exactly "application_blank" become divider rows; any other
        // value, including null, gives an application row.
        if ("application_blank".equals(mData.get(position).getMenuType())) {
            return TYPE_DIVIDER;
        } else return TYPE_APPLICATION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_DIVIDER:
                return new DividerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.contact_item_divider, parent, false));
            case TYPE_APPLICATION:
                return new ApplicationViewHolder(LayoutInflater.from(mContext).inflate(R.layout.contact_item_app, parent, false));
            // getItemViewType yields only the two types above, so this adapter's own data never
            // reaches this branch.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Divider rows carry no data, so only application rows are bound.
        if (getItemViewType(position) == TYPE_APPLICATION) {
            /*
             * 应用
             */
            ApplicationViewHolder applicationViewHolder = ((ApplicationViewHolder) holder);
            applicationViewHolder.tvName.setText(mData.get(position).getMenuName());
            // Resource id passed as the last argument to loadImageWithOrgId: the default icon,
            // unless the menu icon string is an integer, which then replaces it.
            int menuIcon = R.drawable.base_default_icon;
            // 判断默认值
            if (Utils.isInteger(mData.get(position).getMenuIcon())) {
                menuIcon = Integer.valueOf(mData.get(position).getMenuIcon());
            }
            // Stays null when the provider was not injected, and the image loader is then called
            // without a tenant id.
            String tenantId = null;
            if (iAppsProvider != null) {
                tenantId = iAppsProvider.getTenantIdByMenuId(mData.get(position).getMenuId());
            }
            ImageLoadUtils.loadImageWithOrgId(applicationViewHolder.ivIcon, mData.get(position).getMenuIcon(), "hippius-submenu", tenantId, menuIcon);

            // The top divider is hidden on the first row and directly below a divider row, so two
            // separators never stack.
            if (position == 0 || getItemViewType(position - 1) == TYPE_DIVIDER) {
                applicationViewHolder.divider.setVisibility(View.GONE);
            } else {
                applicationViewHolder.divider.setVisibility(View.VISIBLE);
            }

            // Only the last row draws the bottom divider, closing the list.
            if (position == mData.size() - 1) {
                applicationViewHolder.dividerBottom.setVisibility(View.VISIBLE);
            } else {
                applicationViewHolder.dividerBottom.setVisibility(View.GONE);
            }

            // Only the entry with menu id "native_id_about" shows its description as right-hand
            // text; the else branch resets recycled holders.
            if ("native_id_about".equals(mData.get(position).getMenuId())) {
                applicationViewHolder.tvRightText.setVisibility(View.VISIBLE);
                applicationViewHolder.tvRightText.setText(mData.get(position).getMenuDesc());
            } else {
                applicationViewHolder.tvRightText.setVisibility(View.GONE);
            }

            // The listener receives the position captured at bind time.
            applicationViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            // Redraws progress from the maps so a recycled holder does not keep the bar of the
            // item it showed before.
            setProgressView(applicationViewHolder, mData.get(position).getMenuId());
            // Drops the holder's entry for its previous item before registering it under the new
            // id; without this, an event for the old item would redraw this row.
            viewHolderMap.values().remove(applicationViewHolder);
            viewHolderMap.put(mData.get(position).getMenuId(), applicationViewHolder);
        }
    }

    /**
     * Reads stored state for id with defaults for missing entries: no status means STATUS_INIT, so
     * the bar is hidden, and no progress means 0.
     */
    private void setProgressView(ApplicationViewHolder viewHolder, String id) {
        int status;
        if (statusMap.get(id) == null) {
            status = STATUS_INIT;
        } else {
            status = statusMap.get(id);
        }
        viewHolder.appProgressView.setVisibility(status == STATUS_DOWNLOADING ? View.VISIBLE : View.GONE);
        int progress;
        if (progressMap.get(id) != null) {
            progress = progressMap.get(id);
        } else {
            progress = 0;
        }
        viewHolder.appProgressView.setProgress(progress);
    }

    /**
     * Passing null turns click forwarding off, since each click handler checks for it.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the divider layout's views; binding leaves divider rows untouched.
     */
    public class DividerViewHolder extends RecyclerView.ViewHolder {
        private View dividerTop;
        private View dividerBottom;

        public DividerViewHolder(View itemView) {
            super(itemView);
            dividerTop = itemView.findViewById(R.id.divider_top);
            dividerBottom = itemView.findViewById(R.id.divider_bottom);
        }
    }

    /**
     * Looks up the row's child views once, at creation, so each bind reuses them.
     */
    public class ApplicationViewHolder extends RecyclerView.ViewHolder {
        private View divider;
        private ImageView ivIcon;
        private TextView tvName;
        private TextView tvRightText;
        private View dividerBottom;
        private AppProgressView appProgressView;

        public ApplicationViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_app_name);
            dividerBottom = itemView.findViewById(R.id.divider_bottom);
            appProgressView = (AppProgressView) itemView.findViewById(R.id.pg_view);
            tvRightText = (TextView) itemView.findViewById(R.id.tv_right_text);
        }
    }

    /**
     * Raw event statuses 1, 2 and 3 all map to STATUS_INIT, hiding the bar; any other value,
     * including 0, counts as downloading.
     */
    private int convertEventStatus2AdapterStatus(int eventStatus) {
        if (eventStatus == 1 || eventStatus == 3 || eventStatus == 2) {
            return STATUS_INIT;
        }
        return STATUS_DOWNLOADING;
    }
}
