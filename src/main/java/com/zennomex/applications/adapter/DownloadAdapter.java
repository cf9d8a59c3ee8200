/*
 * Shows a list of applications, each with icon, name, version, update notes and one control chosen
 * by its download status: an update button, a progress view or an open button. Status and progress
 * are kept in two maps keyed by list position, and a missing entry reads as STATUS_INIT and 0.
 * updateStatus takes a download event, finds every position whose menu resource equals the event
 * URL, records the mapped status, and also records progress when the event status is 0. It then
 * redraws a bound holder found by menu id, without rebinding the row. Clicks go to an optional
 * listener with the position and its application.
 */
package com.zennomex.applications.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.applications.R;
import com.zennomex.applications.callback.OnDownloadItemClickListener;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.widget.DownloadProgressView;
import com.zennomex.baselibrary.widget.ExpandableTextView;

import java.util.ArrayList;
import java.util.Set;

public class DownloadAdapter extends RecyclerView.Adapter {
    private static final String TAG = "DownloadAdapter";

    /**
     * The three values statusMap holds; setDownloadStatus shows the update button for INIT, the
     * progress view for DOWNLOADING and the open button for COMPLETE.
     */
    public static final int STATUS_INIT = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_COMPLETE = 2;

    private OnDownloadItemClickListener mOnDownloadItemClickListener;
    private ArrayList<Application> mData;
    private Context mContext;

    /**
     * Keyed by index into mData, not by application; a position with no entry is read as
     * STATUS_INIT by getStatus.
     */
    private ArrayMap<Integer, Integer> statusMap = new ArrayMap<>();   // Map<position, status>
    /**
     * Only written for event status 0; a position with no entry is read as 0 by getProgress.
     */
    private ArrayMap<Integer, Integer> progressMap = new ArrayMap<>(); // Map<position, progress>
    /**
     * Every bound holder is added here; a holder bound again keeps one set entry, but its menuId
     * is replaced, so getViewHolder always matches against its latest binding.
     */
    private Set<DownloadViewHolder> viewHolderSet = new ArraySet<>();

    /**
     * Set by ARouter.inject in the constructor; it can still be null, and onBindViewHolder then
     * passes a null tenant id to the image loader.
     */
    @Autowired
    IAppsProvider iAppsProvider;

    /**
     * Returns the applications whose status is INIT, in list order. Example: with three apps and
     * only position 1 at DOWNLOADING, the result is apps 0 and 2.
     */
    public ArrayList<Application> getUpdateAbleAppList() {
        ArrayList<Application> applications = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (getStatus(i) == STATUS_INIT) {
                applications.add(mData.get(i));
            }
        }
        return applications;
    }

    public DownloadAdapter(Context context, ArrayList<Application> data) {
        // Runs before any bind, so iAppsProvider is filled in before onBindViewHolder reads it.
        ARouter.getInstance().inject(this);
        mContext = context;
        // The caller's list is kept by reference, so getItemCount and the lookups reflect later
        // changes to it.
        mData = data;
    }

    public void setOnDownloadItemClickListener(OnDownloadItemClickListener listener) {
        mOnDownloadItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DownloadViewHolder holder = new DownloadViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.app_item_download, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DownloadViewHolder viewHolder = (DownloadViewHolder) holder;

        Application application = mData.get(position);
        String tenantId = null;
        if (iAppsProvider != null) {
            tenantId = iAppsProvider.getTenantIdByMenuId(application.getMenuId());
        }
        viewHolder.ivAppIcon.setTag(R.id.glide_image_tag, position);
        ImageLoadUtils.loadImageWithOrgId(viewHolder.ivAppIcon, application.getMenuIcon(),
                "hippius-submenu", tenantId, R.drawable.app_default_app_icon, position);

        viewHolder.tvAppName.setText(application.getMenuName());
        // Concatenating with an empty string turns the version value into text for setText.
        viewHolder.tvVersion.setText("" + application.getMenuVersion());
        viewHolder.tvUpdateContent.setText(application.getVersionDesc());

        // Hides the bottom divider on the last row only.
        viewHolder.borderBottom.setVisibility(
                (position == mData.size() - 1) ? View.GONE : View.VISIBLE);

        // The three controls' visibility comes from the stored status each time a row is bound, so
        // a recycled holder never shows a control left over from its earlier row.
        setDownloadStatus(viewHolder, position);

        // Each listener captures the position this row was bound with and reads the application
        // from mData when clicked.
        viewHolder.tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDownloadItemClickListener != null) {
                    mOnDownloadItemClickListener.onUpdateClick(position, mData.get(position));
                }
            }
        });

        viewHolder.tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDownloadItemClickListener != null) {
                    mOnDownloadItemClickListener.onOpenClick(position, mData.get(position));
                }
            }
        });

        viewHolder.vProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDownloadItemClickListener != null) {
                    mOnDownloadItemClickListener.onPauseClick(position, mData.get(position));
                }
            }
        });

        // Recorded so updateStatus can reach this holder through getViewHolder.
        viewHolder.menuId = mData.get(position).getMenuId();
        viewHolderSet.add(viewHolder); // Keeps bound holders so status updates can find them by menu id
    }

    private void setDownloadStatus(DownloadViewHolder viewHolder, int position) {
        // Because convertEventStatus2AdapterStatus only returns the three adapter statuses,
        // exactly one of the three controls is visible.
        viewHolder.tvUpdate.setVisibility(getStatus(position) == STATUS_INIT ? View
                .VISIBLE : View.GONE);

        viewHolder.tvOpen.setVisibility(getStatus(position) == STATUS_COMPLETE ? View
                .VISIBLE : View.GONE);

        viewHolder.vProgress.setVisibility(getStatus(position) == STATUS_DOWNLOADING ? View
                .VISIBLE : View.GONE);
        // Progress is set even while the view is hidden, so it is current when the status switches
        // to DOWNLOADING.
        viewHolder.vProgress.setProgress(getProgress(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private int getStatus(int position) {
        Integer status = statusMap.get(position);
        return status == null ? STATUS_INIT : status;
    }

    private int getProgress(int position) {
        Integer progress = progressMap.get(position);
        return progress == null ? 0 : progress;
    }

    /**
     * Example: an event whose URL matches positions 2 and 5, with status 0 and progress 40, sets
     * both to DOWNLOADING at 40. A later event with status 2 sets both to COMPLETE and leaves
     * progress at 40.
     */
    public void updateStatus(AppDownloadEvent appDownloadEvent) {
        for (int position : getPositionsByUrl(appDownloadEvent.getUrl())) {
            statusMap.put(position, convertEventStatus2AdapterStatus(appDownloadEvent.getStatus()));

            // Event status 0 carries download progress
            if (appDownloadEvent.getStatus() == 0) {
                progressMap.put(position, appDownloadEvent.getProgress());
            }

            // When no holder is bound for this menu id, the maps alone are updated and the row
            // shows the new state at its next bind.
            DownloadViewHolder viewHolder = getViewHolder(mData.get(position).getMenuId());
            if (viewHolder != null) {
                setDownloadStatus(viewHolder, position);
            }
        }
    }

    /**
     * Returns a holder whose menuId equals the given one, preferring one whose view is attached to
     * the list. Returns null when menuId is null or no holder matches.
     */
    private DownloadViewHolder getViewHolder(String menuId) {
        // First matching holder whose view has no parent, used only if no matching holder is
        // attached.
        DownloadViewHolder detached = null;
        for (DownloadViewHolder viewHolder : viewHolderSet) {
            if (menuId != null && menuId.equals(viewHolder.menuId)) {
                // An attached view is the one on screen, so it wins over a detached holder that
                // still carries the same menuId.
                if (viewHolder.itemView.getParent() != null) {
                    return viewHolder;
                }
                if (detached == null) {
                    detached = viewHolder;
                }
            }
        }
        return detached;
    }

    /**
     * Matches the event URL against each application's menu resource; a null URL gives an empty
     * list, so updateStatus changes nothing.
     */
    private ArrayList<Integer> getPositionsByUrl(String url) {
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            Application application = mData.get(i);
            if (url != null && url.equals(application.getMenuResource())) {
                positions.add(i);
            }
        }
        return positions;
    }

    /**
     * Holds the row's views; menuId stays null until onBindViewHolder sets it.
     */
    private final class DownloadViewHolder extends RecyclerView.ViewHolder {
        ExpandableTextView tvUpdateContent;
        DownloadProgressView vProgress;
        ImageView ivAppIcon;
        TextView tvAppName;
        TextView tvVersion;
        TextView tvUpdate;
        TextView tvOpen;
        View borderBottom;
        String menuId;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            tvUpdateContent = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
            ivAppIcon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            tvAppName = (TextView) itemView.findViewById(R.id.tv_app_name);
            tvVersion = (TextView) itemView.findViewById(R.id.tv_version);
            vProgress = (DownloadProgressView) itemView.findViewById(R.id.pv_progress);
            borderBottom = itemView.findViewById(R.id.v_bottom);
            tvUpdate = (TextView) itemView.findViewById(R.id.tv_update);
            tvOpen = (TextView) itemView.findViewById(R.id.tv_open);
        }
    }

    // Event status 1 or 3 -> init, 0 -> downloading, anything else -> complete
    private int convertEventStatus2AdapterStatus(int status) {
        // Example: event status 3 gives STATUS_INIT, so the row shows the update button again and
        // getUpdateAbleAppList includes it.
        return status == 1 || status == 3 ? STATUS_INIT :
                status == 0 ? STATUS_DOWNLOADING :
                        STATUS_COMPLETE;
    }
}
