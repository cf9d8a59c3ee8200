/*
 * Shows an application centre: a pull-to-refresh grid of all apps grouped by category, and above
 * it a grid of common apps that can be edited. Presenter callbacks such as onCommonApplications
 * and onCategoryMenus refill the two backing lists in place and notify their adapters. Edit mode
 * starts in onEditClick and ends in onFinishClick or onCloseClick; while it is on, taps move apps
 * between the lists and drags reorder the common list. Status strings on each Application keep the
 * full list in step with the common list. After the first load completes, the fragment may start
 * automatic updates or offer an update dialog.
 */
package com.zennomex.applications.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennomex.applications.AppCenter;
import com.zennomex.applications.R;
import com.zennomex.applications.R2;
import com.zennomex.applications.activity.DownloadActivity;
import com.zennomex.applications.adapter.ApplicationAdapter;
import com.zennomex.applications.adapter.CommonAppAdapter;
import com.zennomex.applications.callback.CommonAppItemTouchCallback;
import com.zennomex.applications.callback.OnItemClickListener;
import com.zennomex.baselibrary.activity.IBaseHomeActivity;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Menus;
import com.zennomex.baselibrary.bean.Organization;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.Image2Dialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

@Route(path = "/application/appafragment")
public class ApplicationCFragment extends BaseApplicationFragment implements IBaseApplicationFragment {
    private static final String TAG = "ApplicationCFragment";
    @Autowired
    IAppsProvider iAppsProvider;
    @BindView(R2.id.tv_edit)
    TextView tvEdit;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.smart_refresh_layout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R2.id.rcv_apps)
    RecyclerView rcvApps;
    @BindView(R2.id.rcv_common_apps)
    RecyclerView rcvCommonApps;
    @BindView(R2.id.tv_finish)
    TextView tvFinish;
    @BindView(R2.id.tv_close)
    TextView tvClose;
    @BindView(R2.id.ctll_bar)
    CollapsingToolbarLayout ctllBar;
    @BindView(R2.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R2.id.tab_menu)
    TabLayout tabMenu;
    private ApplicationAdapter mAdapter;

    private CommonAppAdapter commonAppAdapter;

    private CommonAppItemTouchCallback commonAppItemTouchCallback;

    /**
     * Both adapters are built around these list objects in init, so they are always changed in
     * place with clear and addAll and never reassigned, or the adapters would keep showing stale
     * data.
     */
    private ArrayList<Application> mApplications = new ArrayList<>();
    private ArrayList<Organization> mOrganizations;
    private ArrayList<Menus.CategoryMenus> mCategoryMenus;
    private Organization organization;
    private GridLayoutManager gridLayoutManager;
    private GridLayoutManager commonGridLayoutManager;

    private RecyclerView.SmoothScroller smoothScroller;

    /**
     * Last measured height of rcvApps; it lets the layout listener react only to real height
     * changes.
     */
    private int currentRcvAppHeight = 0;

    private ArrayList<Application> mCommonApplications = new ArrayList<>();
    /**
     * mAllCommonApplications holds every common app from the presenter. mCommonApplications is the
     * displayed copy: a title row plus either all of them while editing or at most the first 10.
     */
    private ArrayList<Application> mAllCommonApplications = new ArrayList<>();

    private boolean isEditable = false;

    /**
     * Expands the app bar and pins it by clearing its scroll flags, turns off pull-to-refresh,
     * enables drag reordering, and shows the full common list so every entry can be edited.
     */
    @OnClick(R2.id.tv_edit)
    public void onEditClick() {
        isEditable = true;
        tvEdit.setVisibility(View.GONE);
        tvFinish.setVisibility(View.VISIBLE);
        tvClose.setVisibility(View.VISIBLE);
        smartRefreshLayout.setEnableRefresh(false);
        appBarLayout.setExpanded(true, true);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) ctllBar.getLayoutParams();
        layoutParams.setScrollFlags(0);
        ctllBar.setLayoutParams(layoutParams);
        commonAppItemTouchCallback.setLongPressDragEnabled(true);

        commonAppAdapter.setEditEnable(true);
        mAdapter.setEditEnable(true);
        toggleShowAllCommonApp(true,true);
    }

    @OnClick(R2.id.tv_finish)
    public void onFinishClick() {
        // Blocks finishing while the list holds more than 11 rows, that is, the title row plus
        // more than 10 apps. The user then stays in edit mode.
        if (checkLimitedDialog(11)) {
            return;
        }
        isEditable = false;
        smartRefreshLayout.setEnableRefresh(true);
        commonAppItemTouchCallback.setLongPressDragEnabled(false);
        tvFinish.setVisibility(View.GONE);
        tvEdit.setVisibility(View.VISIBLE);
        tvClose.setVisibility(View.GONE);
        smartRefreshLayout.setEnableRefresh(true);
        commonAppAdapter.setEditEnable(false);
        mAdapter.setEditEnable(false);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) ctllBar.getLayoutParams();
        // Restores the collapse-on-scroll behaviour that onEditClick removed.
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        ctllBar.setLayoutParams(layoutParams);
        // Sends the edited common list, in its current drag order and including the title row, to
        // the presenter to be saved. The presenter answers through onSortMenuSuccess or onError.
        getPresenter().sortMenuList(mCommonApplications);
    }

    @OnClick(R2.id.tv_close)
    public void onCloseClick() {
        isEditable = false;
        // Discards the edits by reloading from the presenter. The reloaded data rebuilds both
        // lists through the callbacks.
        getPresenter().refreshData();
        smartRefreshLayout.setEnableRefresh(true);
        commonAppItemTouchCallback.setLongPressDragEnabled(false);
        tvFinish.setVisibility(View.GONE);
        tvEdit.setVisibility(View.VISIBLE);
        tvClose.setVisibility(View.GONE);
        commonAppAdapter.setEditEnable(false);
        mAdapter.setEditEnable(false);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) ctllBar.getLayoutParams();
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        ctllBar.setLayoutParams(layoutParams);

    }

    @Override
    protected Object setLayout() {
        return R.layout.app_fragment_application_all;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        super.onBindView(savedInstanceState);
        init();
        startAnimation();
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    /**
     * The adapters must exist before the refresh listener and autoRefresh run, because the
     * presenter callbacks fired by the load write into them.
     */
    private void init() {

        mAdapter = new ApplicationAdapter(getContext(), mApplications, iAppsProvider);

        // Five columns per row. spanSizeLookup lets title, divider and blank rows stretch over all
        // five.
        gridLayoutManager = new GridLayoutManager(getContext(), 5);
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        rcvApps.setLayoutManager(gridLayoutManager);
        rcvApps.setAdapter(mAdapter);
        // Recomputes the blank height each time the list's measured height changes.
        rcvApps.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        rcvApps.addOnScrollListener(onScrollListener);
        // SNAP_TO_START makes moveToPosition bring the target row to the top of the list, not just
        // into view.
        smoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };

        mAdapter.setOnItemClickListener(onAllAppItemClick);

        commonAppAdapter = new CommonAppAdapter(getContext(), mCommonApplications, iAppsProvider);

        commonGridLayoutManager = new GridLayoutManager(getContext(), 5);
        commonGridLayoutManager.setSpanSizeLookup(spanSizeLookupCommon);
        rcvCommonApps.setLayoutManager(commonGridLayoutManager);
        rcvCommonApps.setAdapter(commonAppAdapter);
        // Dragging starts disabled in the callback; only edit mode turns long-press dragging on.
        commonAppItemTouchCallback = new CommonAppItemTouchCallback(commonAppAdapter);
        ItemTouchHelper commonAppItemTouchHelper = new ItemTouchHelper(commonAppItemTouchCallback);
        commonAppItemTouchHelper.attachToRecyclerView(rcvCommonApps);
        commonAppAdapter.setOnItemClickListener(onCommonAppItemClick);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        smartRefreshLayout.setPrimaryColorsId(R.color.white, R.color.app_page_color);
        smartRefreshLayout.setDragRate(0.5f);
        smartRefreshLayout.setHeaderMaxDragRate(2f);
        // Starts the first load at once, which ends in onComplete or onError.
        smartRefreshLayout.autoRefresh();

    }

    /**
     * Animates the title, edit button and app grid to zero offset and full opacity, so they slide
     * into place from whatever start values the layout gives them.
     */
    private void startAnimation() {
        tvEdit.animate()
                .translationX(0)
                .setDuration(500)
                .start();

        tvTitle.animate()
                .translationY(0)
                .setDuration(500)
                .start();

        rcvApps.animate()
                .translationY(0)
                .alpha(1)
                .setDuration(500)
                .start();
    }

    private OnItemClickListener onCommonAppItemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // In edit mode a tap removes the tapped entry from the common list; otherwise it opens
            // the app.
            if (commonAppAdapter.isEditEnable()) {
                onCommonAppRemove(position);
            } else {
                openApplication(mCommonApplications.get(position));
            }
        }
    };

    /**
     * While editing, this checks the live, possibly edited displayed list; otherwise it checks the
     * full server list, which may hold more than the 10 shown. Entries with a null menu id never
     * match.
     */
    private boolean isCommonApplication(Application application) {
        for (Application commonApplication : isEditable ? mCommonApplications : mAllCommonApplications) {
            if (commonApplication.getMenuId() != null && commonApplication.getMenuId().equals(application.getMenuId())) {
                return true;
            }
        }
        return false;
    }

    private OnItemClickListener onAllAppItemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // In edit mode a tap tries to add the app to the common list; otherwise it opens it.
            if (mAdapter.isEditEnable()) {
                onCommonAppAdd(position);
            } else {
                openApplication(mApplications.get(position));
            }
        }
    };

    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Category titles, dividers and the blank filler take the whole 5-span row; every
            // other item takes one cell.
            if ("application_category_title".equals(mApplications.get(position).getMenuType()) || "application_card_divider".equals(mApplications.get(position).getMenuType())) {
                return 5;
            } else if ("application_blank".equals(mApplications.get(position).getMenuType())) {
                return 5;
            }
            return 1;
        }
    };

    private GridLayoutManager.SpanSizeLookup spanSizeLookupCommon = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            if ("application_category_title".equals(mCommonApplications.get(position).getMenuType())) {
                return 5;
            }
            return 1;
        }
    };

    /**
     * Builds a tab view for tabMenu: a selected tab gets 18sp bold dark text with its underline
     * bar visible, an unselected one gets 14sp normal grey text with the bar gone.
     */
    public View getCustomView(int position, boolean selected, String title) {
        View view = LayoutInflater.from(getContext()).inflate(com.zennomex.baselibrary.R.layout.base_custom_pager_nav, null);
        TextView tvTitle = (TextView) view.findViewById(com.zennomex.baselibrary.R.id.tv_title);
        View viewNavBar = view.findViewById(com.zennomex.baselibrary.R.id.nav_bar);
        tvTitle.setText(title);
        if (selected) {
            tvTitle.setTextSize(18);
            tvTitle.setTextColor(Utils.getColor(com.zennomex.baselibrary.R.color.dark_gray_4d));
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            viewNavBar.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setTextSize(14);
            tvTitle.setTextColor(Utils.getColor(com.zennomex.baselibrary.R.color.gray_9b));
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            viewNavBar.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onCommonApplications(ArrayList<Application> applications) {
        mAllCommonApplications.clear();
        mAllCommonApplications.addAll(applications);
        // Rebuilds the displayed list in the current mode, so new data arriving mid-edit still
        // shows every entry.
        toggleShowAllCommonApp(isEditable,true);
    }

    private void toggleShowAllCommonApp(boolean isEditable, boolean needRefresh) {
        if(isEditable) {
            mCommonApplications.clear();
            mCommonApplications.addAll(mAllCommonApplications);
        }else {
            mCommonApplications.clear();
            // Outside edit mode only the first 10 are shown. With 14 common apps the list becomes
            // the title plus 10 apps, 11 rows in all.
            mCommonApplications.addAll(mAllCommonApplications.size()>10?mAllCommonApplications.subList(0,10):mAllCommonApplications);
        }
        Application application = new Application();
        application.setMenuName(getString(R.string.base_common_application));
        application.setMenuType("application_category_title");
        // The title row is a synthetic Application at index 0, which spanSizeLookupCommon widens
        // to a full row.
        mCommonApplications.add(0, application);
        for (Application commonApplication : mCommonApplications) {
            // Every displayed common entry, the title included, is marked with the removable
            // status.
            commonApplication.setStatus("application_status_sub");
        }
        if (needRefresh) {
            commonAppAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCategoryMenus(ArrayList<Menus.CategoryMenus> categoryMenus, ArrayList<Application> applications) {
        this.mCategoryMenus = categoryMenus;
        mApplications.clear();
        mApplications.addAll(applications);
        int applicationsSize = mApplications.size();
        // applicationsSize is refreshed after each insertion because the loop grows the list it
        // walks.
        for (int i = 0; i < applicationsSize; i++) {
            Application application = mApplications.get(i);
            // Rows already in the common list are marked none, meaning they cannot be added again;
            // all others are marked add.
            if (isCommonApplication(application)) {
                application.setStatus("application_status_none");
            } else {
                application.setStatus("application_status_add");
            }
            if ("application_category_title".equals(application.getMenuType())) {
                Application application1 = new Application();
                application1.setMenuType("application_card_divider");
                // A divider is inserted before each category title, and i++ steps past the title
                // that just shifted right. Example: [T1, a, T2, b] becomes [D, T1, a, D, T2, b].
                mApplications.add(i, application1);
                i++;
                applicationsSize = mApplications.size();
            }
        }
        Application application = new Application();
        // A leading title named after the first category goes on top, so the result above becomes
        // [H, D, T1, a, D, T2, b]. This assumes mCategoryMenus is not empty.
        application.setMenuName("" + mCategoryMenus.get(0).getCategoryName());
        application.setMenuType("application_category_title");
        mApplications.add(0, application);
        mAdapter.notifyDataSetChanged();
    }

    private void onCommonAppRemove(int position) {
        // Ignores taps on positions beyond the current list.
        if (position >= mCommonApplications.size()) {
            return;
        }
        // The matching rows in the full list must be reset to add before the entry is removed,
        // because the menu id is read from that entry.
        changeAllAppStatusToAdd(mCommonApplications.get(position));
        mCommonApplications.remove(position);
        commonAppAdapter.notifyItemRemoved(position);
        // Rows after the removed one move up, so their bound positions are refreshed too.
        // Otherwise later taps would use old positions.
        commonAppAdapter.notifyItemRangeChanged(position, mCommonApplications.size() - position);
    }

    private void onCommonAppAdd(int position) {
        // The list holds the title plus up to 10 apps: with 11 rows the add is refused and the
        // limit dialog is shown.
        if (checkLimitedDialog(10)) {
            return;
        }
        // Only rows marked add can be added, which stops duplicates and taps on titles or
        // dividers.
        if ("application_status_add".equals(mApplications.get(position).getStatus())) {
            changeAllAppStatusToNone(position);
            // A clone goes into the common list so setting its status to sub does not change the
            // row in the full list.
            Application application = mApplications.get(position).clone();
            application.setStatus("application_status_sub");
            mCommonApplications.add(application);
            commonAppAdapter.notifyItemInserted(mCommonApplications.size() - 1);
        }
    }

    /**
     * Shows the limit dialog and returns true when the common list has more rows than the given
     * threshold. Callers pass 10 when adding and 11 when finishing.
     */
    private boolean checkLimitedDialog(int position) {
        if (mCommonApplications.size() > position) {
            new AlertDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("最多可添加10个子应用")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            return true;
        }
        return false;
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int rcvHeight = rcvApps.getMeasuredHeight();
            // The check matters because notifyDataSetChanged causes another layout pass; without
            // it this listener would keep firing and notifying.
            if (currentRcvAppHeight != rcvHeight) {
                currentRcvAppHeight = rcvHeight;
                onRecyclerViewHeight(true);
            }
        }
    };

    private void onRecyclerViewHeight(boolean needRefresh) {

        if (mCategoryMenus != null && mCategoryMenus.size() > 0) {

            // Rows needed by the last category at 5 per row, rounded up. For example, 7 apps need
            // 7/5 + 1 = 2 rows.
            int size = mCategoryMenus.get(mCategoryMenus.size() - 1).getMenuVersionDTOList().size();
            int spanCount = size / 5 + (size % 5 > 0 ? 1 : 0);
            int blankHeight = (int) (getResources().getDimension(R.dimen.dp_40) + spanCount * getResources().getDimension(R.dimen.dp_74));

            // The blank filler gets whatever list height is left after a dp_40 header and one
            // dp_74 row per line of that last category, never less than 0. With 2 rows the used
            // height is dp_40 + 2 × dp_74.
            mAdapter.setBlankHeight(currentRcvAppHeight - blankHeight > 0 ? currentRcvAppHeight - blankHeight : 0);
            if (needRefresh) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private boolean isMove = false;

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // isMove is true while the user is dragging the list and turns false once scrolling
            // comes to rest.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isMove = true;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isMove = false;
            }
        }
    };

    private void moveToPosition(int position) {

        smoothScroller.setTargetPosition(position);
        gridLayoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * Every row with the same menu id is reset, since one app can appear under more than one
     * category.
     */
    private void changeAllAppStatusToAdd(Application commonApplication) {
        for (int i = 0; i < mApplications.size(); i++) {
            Application item = mApplications.get(i);
            if (commonApplication.getMenuId() != null && commonApplication.getMenuId().equals(item.getMenuId())) {
                item.setStatus("application_status_add");
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    private void changeAllAppStatusToNone(int position) {
        Application application = mApplications.get(position);
        for (int i = 0; i < mApplications.size(); i++) {
            Application item = mApplications.get(i);
            // The tapped row always changes, even when its menu id is null. Other rows change only
            // when they share its non-null id.
            if (i == position || (application.getMenuId() != null && application.getMenuId().equals(item.getMenuId()))) {
                item.setStatus("application_status_none");
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onDownloadUpdate(AppDownloadEvent event) {
        super.onDownloadUpdate(event);
        // Download progress goes to both adapters, because the same app can be shown in both
        // grids.
        mAdapter.updateStatus(event);
        commonAppAdapter.updateStatus(event);
    }

    @Override
    public void onOrganizations(ArrayList<Organization> organizations) {
        this.mOrganizations = organizations;
        // The organization shown comes from AppCenter, not from the list passed in. It sets the
        // banner request and, when the host activity supports it, the app theme.
        organization = AppCenter.getInstance().getCurrentOrganization();
        getPresenter().getBannerOrSplash(organization.getOrganizationId());
        if (getActivity() instanceof IBaseHomeActivity) {
            ((IBaseHomeActivity) getActivity()).updateAppTheme(organization.getOrganizationId());
        }
    }

    @Override
    public void onShortcutApplications(ArrayList<Application> applications) {

    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        smartRefreshLayout.finishRefresh();
        // Code 121 reloads the data and shows the message with a prefix; code 4 is silent; any
        // other code shows the plain message.
        if (errorCode == 121) {
            getPresenter().refreshData();
            Toast("排序失败:" + errorMessage);
        } else if (errorCode != 4) {
            Toast(errorMessage);
        }
    }

    @Override
    public void onSortMenuSuccess(String message) {
        Toast.makeText(getContext(), "" + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMaintenanceInfo() {

    }

    @Override
    protected AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String menuId) {
        return AppCenter.getInstance().getMaintenanceInfoByMenuId(menuId);
    }

    private boolean firstOpen = true;

    @Override
    public void onComplete() {
        // Stops the refresh animation on every load, but the update check runs only after the
        // first one.
        smartRefreshLayout.finishRefresh();
        if (firstOpen) {
            firstOpen = false;
            showNumUpdateAbleTip();
        }
    }

    private void showNumUpdateAbleTip() {
        ArrayList<Application> list = new ArrayList<>();
        // The list is handed to getUpdateAbleNum and then used as the set of apps to download.
        int num = getUpdateAbleNum(AppCenter.getInstance().getCurrentAllApplications(),list );
        boolean showTip = SPConfig.getBoolean("sp_app_update_tip_enable",true);
        // Evaluation order matters: autoUpdate runs only when num > 0, and it starts downloads
        // even when the tip is turned off. The dialog appears only when nothing was started
        // automatically and the tip is still enabled.
        if(num>0 && !autoUpdate(list) && showTip){
            new Image2Dialog.Builder()
                    .setMainImage(com.zennomex.baselibrary.R.drawable.base_submenu_unforce)
                    .setTitle(Utils.getString(R.string.base_update_tip))
                    .setContent(String.format(Utils.getString(R.string.base_find_num_update_app),num))
                    .setCancelText(Utils.getString(R.string.base_no_tip_again))
                    .setCancelTextColor(com.zennomex.baselibrary.R.color.text_dark_gray)
                    .setOKText(Utils.getString(com.zennomex.baselibrary.R.string.base_update_now))
                    .setOkTextColor(R.color.app_page_color)
                    .setOnCancelListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing the cancel option turns the tip off for good by storing
                            // false under the same key that is read above.
                            SPConfig.putBoolean("sp_app_update_tip_enable",false);
                            dialog.dismiss();
                        }
                    })
                    .setOnOKListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DownloadActivity.startActivity(getActivity(),null);
                            dialog.dismiss();
                        }
                    })
                    .build(getActivity()).show();

        }
    }

    private boolean autoUpdate(ArrayList<Application> list) {
        // Auto-update defaults to on for Wi-Fi and off for mobile data when neither setting has
        // been stored.
        boolean autoUpdateWifi = SPConfig.getBoolean("sp_app_auto_update_when_wifi",true);
        boolean autoUpdateG = SPConfig.getBoolean("sp_app_auto_update_when_g",false);
        if((autoUpdateWifi && Utils.isWifiConnected(getContext()))|| (autoUpdateG && Utils.isMobileConnected(getContext()))){
            Intent intent = getDownloadIntent();
            intent.putParcelableArrayListExtra("extra_app_list",list);
            getActivity().startService(intent);
            for(Application application : list){
                // One event is posted per queued app, so listeners such as onDownloadUpdate can
                // change that app's state before the service reports progress.
                AppDownloadEvent appEvent = new AppDownloadEvent(0,application.getMenuResource(),0);
                RxBus.get().post(appEvent);
            }
            return true;
        }
        return false;
    }
}
