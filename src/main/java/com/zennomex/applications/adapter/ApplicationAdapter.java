/*
 * Renders a mixed list from one Application list, where each entry's menu type picks the row kind:
 * section title, application, blank spacer, "more" entry or divider. Application rows show an icon
 * and name, add or remove badges in edit mode, and a progress view driven by download events.
 * updateStatus maps an event's url to every matching menu id and records status and progress in
 * maps keyed by menu id. It then repaints only holders still showing that id. Binding reads the
 * same maps, so download state survives scrolling and recycling. The tenant provider is either
 * injected by ARouter or passed in.
 */
package com.zennomex.applications.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.applications.R;
import com.zennomex.applications.callback.OnItemClickListener;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.widget.AppProgressView;

import java.util.ArrayList;

public class ApplicationAdapter extends RecyclerView.Adapter {
    private static final String TAG = ApplicationAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * The caller's own list, shared with subclasses, so changes made outside need a notify call to
     * show.
     */
    protected ArrayList<Application> mApplications;
    private boolean mEditEnable;//是否可编辑状态
    private int mBlankHeight;//占位布局高度
    private OnItemClickListener onItemClickListener;
    /**
     * View type codes that getItemViewType returns and onCreateViewHolder inflates.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_APPLICATION = 1;
    private static final int TYPE_BLANK = 2;
    private static final int TYPE_MORE = 3;//浏览更多
    private static final int TYPE_DIVIDER = 4;
    /**
     * Adapter-side download states. Only STATUS_DOWNLOADING makes the progress view visible.
     */
    private static final int STATUS_INIT = 0;
    private static final int STATUS_DOWNLOADING = 1;
    private static final int STATUS_PAUSE = 2;


    /**
     * Last known status and progress per menu id. A missing entry reads as 0, so the row shows
     * STATUS_INIT with no progress.
     */
    private ArrayMap<String, Integer> statusMap = new ArrayMap<>();
    private ArrayMap<String, Integer> progressMap = new ArrayMap<>();
    /**
     * Last holder bound for each menu id. It may since have been recycled for another row, which
     * updateStatus checks before repainting.
     */
    private ArrayMap<String, ApplicationViewHolder> viewHolderMap = new ArrayMap<>();

    @Autowired
    IAppsProvider iAppsProvider;

    public ApplicationAdapter(Context context, ArrayList<Application> applications) {
        // Fills iAppsProvider through ARouter; the other constructor takes it as an argument
        // instead.
        ARouter.getInstance().inject(this);
        mBlankHeight = 0;
        mContext = context;
        mApplications = applications;
    }

    /**
     * provider may be null; binding then uses a null tenant id.
     */
    public ApplicationAdapter(Context context, ArrayList<Application> applications, IAppsProvider provider) {
        iAppsProvider = provider;
        mBlankHeight = 0;
        mContext = context;
        mApplications = applications;
    }

    public void updateStatus(AppDownloadEvent event) {
        // Several entries can share one download url, so every matching menu id is updated.
        // Example: an event with status 0 and progress 40 for a url used by two entries sets both
        // to STATUS_DOWNLOADING with progress 40.
        ArrayList<String> menuIds = getMenuIdsByUrl(event.getUrl());

        for (String menuId : menuIds) {
            statusMap.put(menuId, convertEventStatus2AdapterStatus(event.getStatus()));

            // Progress is recorded only for status 0 events; other events leave the last recorded
            // value in place.
            if (event.getStatus() == 0)
                progressMap.put(menuId, event.getProgress());

            ApplicationViewHolder holder = viewHolderMap.get(menuId);
            if (holder != null) {
                int pos = holder.getAdapterPosition();
                // Repaints only when the holder is still attached and its row still carries this
                // menu id. Other holders get the new state on their next bind.
                if (pos != RecyclerView.NO_POSITION && TextUtils.equals(menuId, mApplications.get(pos).getMenuId()))
                    setProgressView(holder, menuId);
            }
        }
    }

    /**
     * Calls equals on url, so it must be non-null; entries whose resource is null never match.
     */
    private ArrayList<String> getMenuIdsByUrl(String url) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (Application application : mApplications) {
            if (url.equals(application.getMenuResource())) {
                arrayList.add(application.getMenuId());
            }
        }
        return arrayList;
    }

    /**
     * No notify here, so the new height applies when blank rows are next bound.
     */
    public void setBlankHeight(int blankHeight) {
        mBlankHeight = blankHeight;
    }


    public void setEditEnable(boolean editEnable) {
        mEditEnable = editEnable;
        // Rebinds every row so the add and remove badges follow the new mode.
        notifyDataSetChanged();
    }

    public boolean isEditEnable() {
        return mEditEnable;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any menu type other than the four marker strings, including null, is treated as an
        // application row.
        if ("application_category_title".equals(mApplications.get(position).getMenuType())) {
            return TYPE_TITLE;
        } else if ("application_blank".equals(mApplications.get(position).getMenuType())) {
            return TYPE_BLANK;
        } else if ("application_type_more".equals(mApplications.get(position).getMenuType())) {
            return TYPE_MORE;
        } else if ("application_card_divider".equals(mApplications.get(position).getMenuType())) {
            return TYPE_DIVIDER;
        } else {
            return TYPE_APPLICATION;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_TITLE:
                view = LayoutInflater.from(mContext).inflate(R.layout.app_item_application_title, parent, false);
                TitleViewHolder titleViewHolder = new TitleViewHolder(view);
                return titleViewHolder;
            case TYPE_APPLICATION:
                view = LayoutInflater.from(mContext).inflate(R.layout.app_item_application, parent, false);
                ApplicationViewHolder applicationViewHolder = new ApplicationViewHolder(view);
                return applicationViewHolder;
            case TYPE_BLANK:
                view = LayoutInflater.from(mContext).inflate(R.layout.app_item_application_blank, parent, false);
                BlankViewHolder blankViewHolder = new BlankViewHolder(view);
                return blankViewHolder;
            case TYPE_MORE:
                // Reuses the application layout but with its own holder, so this row gets a fixed
                // icon and no progress view handling.
                view = LayoutInflater.from(mContext).inflate(R.layout.app_item_application, parent, false);
                MoreAppViewHolder moreAppViewHolder = new MoreAppViewHolder(view);
                return moreAppViewHolder;
            case TYPE_DIVIDER:
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_app_card_divider, parent, false);
                DividerViewHolder dividerViewHolder = new DividerViewHolder(view);
                return dividerViewHolder;
            default:
                // Not reached for the five types getItemViewType returns.
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Divider holders match no branch, so nothing is bound for them.
        if (holder instanceof ApplicationViewHolder) {
            onBindApplicationViewHolder((ApplicationViewHolder) holder, position);
        } else if (holder instanceof TitleViewHolder) {
            onBindTitleViewHolder((TitleViewHolder) holder, position);
        } else if (holder instanceof BlankViewHolder) {
            onBindBlankViewHolder((BlankViewHolder) holder);
        } else if (holder instanceof MoreAppViewHolder) {
            onBindMoreViewHolder((MoreAppViewHolder) holder, position);
        }
    }

    private void onBindTitleViewHolder(TitleViewHolder viewHolder, int position) {
        viewHolder.textView.setText(mApplications.get(position).getMenuName());
    }

    private void onBindApplicationViewHolder(ApplicationViewHolder viewHolder, final int position) {
        viewHolder.tvAppTitle.setText(mApplications.get(position).getMenuName());

        // Without a provider the icon loads with a null tenant id.
        String tenantId = iAppsProvider == null ? null : iAppsProvider.getTenantIdByMenuId(mApplications.get(position).getMenuId());
        viewHolder.ivAppIcon.setTag(R.id.glide_image_tag, position);
        ImageLoadUtils.loadImageWithOrgId(viewHolder.ivAppIcon, mApplications.get(position).getMenuIcon(), "hippius-submenu", tenantId, R.drawable.app_default_app_icon, position);

        // Badges appear only in edit mode. The entry's status string picks the add badge, the
        // remove badge, or neither.
        if (mEditEnable) {
            if ("application_status_add".equals(mApplications.get(position).getStatus())) {
                viewHolder.ivSub.setVisibility(View.GONE);
                viewHolder.ivAdd.setVisibility(View.VISIBLE);
            } else if ("application_status_sub".equals(mApplications.get(position).getStatus())) {
                viewHolder.ivSub.setVisibility(View.VISIBLE);
                viewHolder.ivAdd.setVisibility(View.GONE);
            } else {
                viewHolder.ivSub.setVisibility(View.GONE);
                viewHolder.ivAdd.setVisibility(View.GONE);
            }
        } else {
            viewHolder.ivSub.setVisibility(View.GONE);
            viewHolder.ivAdd.setVisibility(View.GONE);
        }
        // Reapplies this menu id's state from the maps, so a reused holder does not keep another
        // row's progress.
        setProgressView(viewHolder, mApplications.get(position).getMenuId());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(position);
            }
        });
        // Registered last, overwriting any earlier holder for the same menu id, so updateStatus
        // reaches the newest one.
        viewHolderMap.put(mApplications.get(position).getMenuId(), viewHolder);
    }

    private void setProgressView(final ApplicationViewHolder holder, String menuId) {
        // A missing status counts as 0 (STATUS_INIT), so the progress view stays hidden.
        Integer status = statusMap.get(menuId) == null ? 0 : statusMap.get(menuId);
        holder.appProgressView.setVisibility(status == STATUS_DOWNLOADING ? View.VISIBLE : View.GONE);
        int progress = progressMap.get(menuId) == null ? 0 : progressMap.get(menuId);
        holder.appProgressView.setProgress(progress);
    }


    private void onBindBlankViewHolder(BlankViewHolder holder) {
        // Sets both the minimum height and the layout height; at the default of 0 the spacer
        // collapses.
        holder.itemView.setMinimumHeight(mBlankHeight);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.height = mBlankHeight;
        holder.itemView.setLayoutParams(layoutParams);
    }


    private void onBindMoreViewHolder(MoreAppViewHolder viewHolder, final int position) {
        viewHolder.ivAppIcon.setImageResource(R.drawable.more_application);
        viewHolder.tvAppTitle.setText(mApplications.get(position).getMenuName());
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

    private final class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    private final class ApplicationViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAppIcon;
        TextView tvAppTitle;
        ImageView ivAdd;
        ImageView ivSub;
        AppProgressView appProgressView;

        public ApplicationViewHolder(View itemView) {
            super(itemView);
            ivAppIcon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            tvAppTitle = (TextView) itemView.findViewById(R.id.tv_app_name);
            ivAdd = (ImageView) itemView.findViewById(R.id.iv_add);
            ivSub = (ImageView) itemView.findViewById(R.id.iv_delete);
            appProgressView = (AppProgressView) itemView.findViewById(R.id.pg_view);
        }
    }

    private final class BlankViewHolder extends RecyclerView.ViewHolder {

        public BlankViewHolder(View itemView) {
            super(itemView);
        }

    }

    private final class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final class MoreAppViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAppIcon;
        TextView tvAppTitle;

        public MoreAppViewHolder(View itemView) {
            super(itemView);
            ivAppIcon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            tvAppTitle = (TextView) itemView.findViewById(R.id.tv_app_name);
        }
    }

    /**
     * Event codes 1, 2 and 3 map to STATUS_INIT and hide the progress view. Any other code, such
     * as 0, maps to STATUS_DOWNLOADING and shows it.
     */
    private int convertEventStatus2AdapterStatus(int statusCode) {
        switch (statusCode) {
            case 1:
            case 3:
            case 2:
                return STATUS_INIT;
            default:
                return STATUS_DOWNLOADING;

        }
    }


    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id changes when entries move.
        return position;
    }


}
