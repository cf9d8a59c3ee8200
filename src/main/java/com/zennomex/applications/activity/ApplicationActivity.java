/*
 * Shows an app center screen with two five-column grids: a list of common apps on top and, below,
 * all apps split into category sections, with one tab per category. The presenter fills the screen
 * through onCommonApplications and onCategoryMenus. onCategoryMenus marks each app as addable or
 * not by whether its menuId is in the common list, so that list must be filled first for the marks
 * to be right. Tapping a tab scrolls the grid to that category's title, and a user drag moves the
 * selected tab to match the title at the top. Edit mode turns taps into add or remove actions on
 * the common list, and finishing sends the new order to the presenter.
 */
package com.zennomex.applications.activity;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.applications.AppCenter;
import com.zennomex.applications.R2;
import com.zennomex.applications.adapter.ApplicationAdapter;
import com.zennomex.applications.adapter.CommonAppAdapter;
import com.zennomex.applications.callback.CommonAppItemTouchCallback;
import com.zennomex.applications.callback.OnItemClickListener;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Menus;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;

import java.util.ArrayList;

public class ApplicationActivity extends BaseApplicationActivity implements IBaseApplicationActivity {
    private static final String TAG = "ApplicationActivity";
    @Autowired
    IAppsProvider iAppsProvider;
    @BindView(R2.id.iv_close)
    ImageView ivClose;
    @BindView(R2.id.tv_close)
    TextView tvClose;
    @BindView(R2.id.iv_edit)
    ImageView ivEdit;
    @BindView(R2.id.tv_finish)
    TextView tvFinish;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.app_bar)
    AppBarLayout appBarLayout;
    @BindView(R2.id.ctll_bar)
    CollapsingToolbarLayout ctllBar;
    @BindView(R2.id.tab_menu)
    TabLayout tabMenu;
    @BindView(R2.id.rcv_apps)
    RecyclerView rcvApps;
    @BindView(R2.id.rcv_common_app)
    RecyclerView rcvCommonApps;
    /**
     * Flat list behind the all-apps grid: category title rows, app rows and one trailing blank
     * row. Every edit here is followed by a notify call on mAdapter.
     */
    private ArrayList<Application> mApplications = new ArrayList<>();
    private ApplicationAdapter mAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Last measured height of rcvApps in pixels. It stays 0 until the first layout pass, so
     * onCategoryMenus skips the blank-row sizing while it is 0.
     */
    private int currentRcvAppHeight = 0;
    /**
     * Null until onCategoryMenus runs; onRecyclerViewHeight does nothing while this is null or
     * empty.
     */
    private ArrayList<Menus.CategoryMenus> mCategoryMenus;
    private CommonAppAdapter commonAppAdapter;
    /**
     * Common apps in display order; onFinishClick sends this order to the presenter.
     */
    private ArrayList<Application> mCommonApplications = new ArrayList<>();
    private GridLayoutManager commonGridLayoutManager;
    /**
     * A single scroller reused for every tab jump; SNAP_TO_START puts the target title row at the
     * top of the grid.
     */
    private RecyclerView.SmoothScroller smoothScroller;
    /**
     * Drag reordering of the common list stays off until edit mode turns on long-press dragging.
     */
    private CommonAppItemTouchCallback commonAppItemTouchCallback;//拖拽事件回调

    /**
     * 启动应用中心页面
     *
     * @param activity
     * @param isAnim 为 false 时不使用切换动画
     */
    public static void startActivity(Activity activity, boolean isAnim) {
        activity.startActivity(new Intent(activity, ApplicationActivity.class));
        // Calling overridePendingTransition(0, 0) right after startActivity turns off the window
        // transition for this one launch.
        if (!isAnim) {
            activity.overridePendingTransition(0, 0); //不使用切换动画
        }
    }

    @Override
    protected Object setLayout() {
        return com.zennomex.applications.R.layout.app_activity_application;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Injection must come before init, because init hands iAppsProvider to both adapters.
        ARouter.getInstance().inject(this);
        init();
        // The base onBindView starts the presenter's initData, which can call back into
        // onCommonApplications and onCategoryMenus, so the adapters and listeners from init must
        // already exist.
        super.onBindView(savedInstanceState);
        startAnimation();
    }

    @Override
    public void onDownloadUpdate(AppDownloadEvent event) {
        super.onDownloadUpdate(event);
        // The same app can appear in both grids, so each download event goes to both adapters.
        mAdapter.updateStatus(event);
        commonAppAdapter.updateStatus(event);
    }

    @Override
    protected int setStatusBarView() {
        return com.zennomex.applications.R.id.status_bar_view;
    }

    private void init() {
        mAdapter = new ApplicationAdapter(this, mApplications, iAppsProvider);
        gridLayoutManager = new GridLayoutManager(this, 5);
        // Five columns; the span lookup lets title and blank rows fill a whole row.
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        rcvApps.setLayoutManager(gridLayoutManager);
        rcvApps.setAdapter(mAdapter);
        tabMenu.addOnTabSelectedListener(tabSelectedListener);
        // Picks up height changes of rcvApps so the trailing blank row can be resized.
        rcvApps.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // Keeps the selected tab in step with the category that the user scrolls to the top.
        rcvApps.addOnScrollListener(onScrollListener);
        smoothScroller = new LinearSmoothScroller(ApplicationActivity.this) {
            @Override protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        mAdapter.setOnItemClickListener(onAllAppItemClick);

        commonAppAdapter = new CommonAppAdapter(this, mCommonApplications, iAppsProvider);
        commonGridLayoutManager = new GridLayoutManager(this, 5);
        rcvCommonApps.setLayoutManager(commonGridLayoutManager);
        rcvCommonApps.setAdapter(commonAppAdapter);

        commonAppItemTouchCallback = new CommonAppItemTouchCallback(commonAppAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(commonAppItemTouchCallback);
        // The helper gets long-press drag from the callback; the callback's flag is switched by
        // onEditClick and onFinishClick.
        itemTouchHelper.attachToRecyclerView(rcvCommonApps);
        commonAppAdapter.setOnItemClickListener(onCommonAppItemClick);
    }

    @OnClick({R2.id.iv_close, R2.id.tv_close})
    public void onCloseClick() {
        onBackPressed();
    }

    @OnClick(R2.id.iv_edit)
    public void onEditClick() {
        ivEdit.setVisibility(View.GONE);
        tvFinish.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.GONE);
        tvClose.setVisibility(View.VISIBLE);
        // Expands the app bar so the common-app grid is visible while editing.
        appBarLayout.setExpanded(true, true);

        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) ctllBar.getLayoutParams();
        // A scroll flag of 0 pins the collapsing bar, so scrolling the list cannot collapse it
        // during editing.
        layoutParams.setScrollFlags(0);
        ctllBar.setLayoutParams(layoutParams);
        commonAppItemTouchCallback.setLongPressDragEnabled(true);
        commonAppAdapter.setEditEnable(true);
        mAdapter.setEditEnable(true);
    }

    @OnClick(R2.id.tv_finish)
    public void onFinishClick() {
        commonAppItemTouchCallback.setLongPressDragEnabled(false);
        tvFinish.setVisibility(View.GONE);
        ivEdit.setVisibility(View.VISIBLE);
        tvClose.setVisibility(View.GONE);
        ivClose.setVisibility(View.VISIBLE);
        commonAppAdapter.setEditEnable(false);
        mAdapter.setEditEnable(false);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) ctllBar.getLayoutParams();
        // Restores collapse-on-scroll: the bar scrolls away until only its collapsed height is
        // left.
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        ctllBar.setLayoutParams(layoutParams);

        // Sends the common apps in their current order; the presenter reports success through
        // onSortMenuSuccess, which shows a toast.
        sortMenuList(mCommonApplications);
    }

    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Category titles and the blank spacer take all 5 spans; app cells take 1, so five
            // apps fit on a row.
            if ("application_category_title".equals(mApplications.get(position).getMenuType())) {
                return 5;
            } else if ("application_blank".equals(mApplications.get(position).getMenuType())) {
                return 5;
            } else {
                return 1;
            }
        }
    };
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // isMove is true only while the user is dragging or a fling from a drag is settling.
            // In that case the tab was selected by onScrolled, and scrolling again would fight the
            // user's scroll.
            if (!isMove) {
                // Turns the tab index into the adapter position of that category's title row.
                int position = getPosition(tab.getPosition());
                moveToPosition(position);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Runs on every layout pass. Only a change in measured height recomputes the blank
            // row, and it notifies because data may already be shown.
            int currentHeight = rcvApps.getMeasuredHeight();
            if (currentRcvAppHeight != currentHeight) {
                currentRcvAppHeight = currentHeight;
                onRecyclerViewHeight(true);
            }
        }
    };

    private boolean isMove = false;
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only a user drag sets isMove. A smooth scroll from a tab tap goes straight to
            // SETTLING, so isMove stays false and onScrolled leaves the tabs alone.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isMove = true;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isMove = false;//停止滚动结束动画
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!isMove) {
                return;
            }
            // The tab changes only when a title row is first visible, so the tab switches as each
            // category header reaches the top.
            int firstDisplayItem = gridLayoutManager.findFirstVisibleItemPosition();
            if ("application_category_title".equals(mApplications.get(firstDisplayItem).getMenuType())) {
                int tabPosition = getPresenter().getTabPosition(firstDisplayItem);
                if (tabPosition != tabMenu.getSelectedTabPosition()) {
                    tabMenu.getTabAt(tabPosition).select();
                }
            } else if (firstDisplayItem == 0) {
                //默认滑动到第一个item的时候，如果当前tab不是第一个tab的时候
                int currentSelectedTab = tabMenu.getSelectedTabPosition();
                LogUtils.e(TAG, "=====:" + currentSelectedTab + ":====");
                // Position 0 reached without a title row there still resets the selection to the
                // first tab.
                if (currentSelectedTab != 0) {
                    tabMenu.getTabAt(0).select();
                }
            }
        }
    };

    /**
     * 当屏幕在分配了这么高的高度的时候，计算出对应的padding以及显示多少个item
     */
    private void onRecyclerViewHeight(boolean isNotify) {
        // Sizes the trailing blank row so the last category can still scroll up to the top.
        // Example: the last category has 12 apps, so 12 / 5 = 2, plus 1 for the remainder, gives 3
        // rows. If the dimensions resolve to 74 and 40 px, that is 3 * 74 + 40 = 262. With rcvApps
        // at 1000 px the blank row gets 738 px; a negative value is clamped to 0.
        if (mCategoryMenus != null && mCategoryMenus.size() > 0) {
            //分类app的高度
            int categoryHeight = 0;
            //根据最后一个Category来得到所占高度
            ArrayList<Menus.MenuVersion> allAppMenus = mCategoryMenus.get(mCategoryMenus.size() - 1).getMenuVersionDTOList();
            int count = allAppMenus.size();
            int line = count / 5 + (count % 5 > 0 ? 1 : 0);
            // The compound assignment cuts the float sum down to int.
            categoryHeight += line * getResources().getDimension(com.zennomex.applications.R.dimen.dp_74) + getResources().getDimension(com.zennomex.applications.R.dimen.dp_40);//line * 74 + 40
            int marginHight = (int) (currentRcvAppHeight - categoryHeight);
            mAdapter.setBlankHeight(marginHight > 0 ? marginHight : 0);

            if (isNotify) {
                // Only the layout listener asks for a notify here; onCategoryMenus notifies on its
                // own after calling this.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 根据选中的tab，需要将所有的item跳到对应的位置
     *
     * @param selectedTab
     * @return
     */
    private int getPosition(int selectedTab) {
        return getPresenter().getTitlePosition(selectedTab);
    }

    private void moveToPosition(int targetIndex) {
        // Each jump resets the target position on the shared scroller before starting it.
        smoothScroller.setTargetPosition(targetIndex);
        gridLayoutManager.startSmoothScroll(smoothScroller);
    }

    @Override
    public void onCommonApplications(ArrayList<Application> apps) {
        // Replaces the common list and marks each entry with the status that shows it as
        // removable.
        mCommonApplications.clear();
        mCommonApplications.addAll(apps);
        for (Application app : mCommonApplications) {
            app.setStatus("application_status_sub");
        }
    }

    @Override
    public void onCategoryMenus(ArrayList<Menus.CategoryMenus> categoryMenus, ArrayList<Application> applications) {
        this.mCategoryMenus = categoryMenus;
        // Rebuilds the tabs and the app list from scratch on every delivery.
        tabMenu.removeAllTabs();
        mApplications.clear();

        for (int i = 0; i < categoryMenus.size(); i++) {
            // The first tab's view is built already in the selected style, because the style
            // listener below only reacts to later selection changes.
            tabMenu.addTab(tabMenu.newTab().setCustomView(getCustomView(i, i == 0, categoryMenus.get(i).getCategoryName())));
        }
        // This listener restyles the custom tab views on selection; tabSelectedListener from init
        // handles the scrolling.
        tabMenu.addOnTabSelectedListener(onTabSelectedListener);

        mApplications.addAll(applications);
        // Apps already among the common apps get the status that marks them as not addable; all
        // others get the addable status.
        for (Application application : mApplications) {
            if (isCommonApplication(application)) {
                application.setStatus("application_status_none");
            } else {
                application.setStatus("application_status_add");
            }
        }

        //所有的处理完成之后再添加一个空白的Item
        Application blank = new Application();
        // The spacer row at the end gets its height from onRecyclerViewHeight through
        // mAdapter.setBlankHeight.
        blank.setMenuType("application_blank");
        mApplications.add(blank);

        // Before the first measurement the height is unknown; globalLayoutListener sizes the blank
        // row once it is measured.
        if (currentRcvAppHeight != 0) {
            onRecyclerViewHeight(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Inflates the tab's title and underline view. The selected style is 18sp bold dark text with
     * a visible bar; otherwise it is 14sp normal gray text with the bar gone.
     * onTabSelectedListener applies the same two styles later.
     */
    public View getCustomView(int position, boolean isSelected, String title) {
        View view = LayoutInflater.from(this).inflate(R.layout.base_custom_pager_nav, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        View navBat = view.findViewById(R.id.nav_bar);
        textView.setText(title);
        if (isSelected) {
            textView.setTextSize(18);
            textView.setTextColor(Utils.getColor(R.color.dark_gray_4d));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            navBat.setVisibility(View.VISIBLE);
        } else {
            textView.setTextSize(14);
            textView.setTextColor(Utils.getColor(R.color.gray_9b));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            navBat.setVisibility(View.GONE);
        }
        return view;
    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            View view = tab.getCustomView();
            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.tv_title);
                View navBar = view.findViewById(R.id.nav_bar);
                textView.setTextColor(Utils.getColor(R.color.dark_gray_4d));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextSize(18f);
                navBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View view = tab.getCustomView();
            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.tv_title);
                View navBar = view.findViewById(R.id.nav_bar);
                textView.setTextColor(Utils.getColor(R.color.gray_9b));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setTextSize(14f);
                navBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Linear scan by menuId. A common app with a null menuId never matches.
     */
    private boolean isCommonApplication(Application application) {
        for (Application commonApplication : mCommonApplications) {
            if (commonApplication.getMenuId() != null && commonApplication.getMenuId().equals(application.getMenuId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the close and edit icons, the title and the app list back to zero offset, and fades
     * the list to full opacity, all over 500 ms.
     */
    private void startAnimation() {
        ivClose.animate().translationX(0).setDuration(500).start();
        ivEdit.animate().translationX(0).setDuration(500).start();

        tvTitle.animate().translationY(0).setDuration(500).start();

        rcvApps.animate().translationY(0).alpha(1).setDuration(500).start();
    }

    @Override
    protected AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String menuId) {
        // Gives the base activity maintenance info for a menu id, looked up through the AppCenter
        // singleton.
        return AppCenter.getInstance().getMaintenanceInfoByMenuId(menuId);
    }

    private OnItemClickListener onCommonAppItemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // In edit mode a tap on a common app removes it; otherwise the tap opens the app.
            if (commonAppAdapter.isEditEnable()) {
                onCommonAppRemove(position);
            } else {
                Application application = mCommonApplications.get(position);
                openApplication(application);
            }
        }
    };

    private OnItemClickListener onAllAppItemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // In edit mode a tap tries to add the app to the common list; otherwise the tap opens
            // it.
            if (mAdapter.isEditEnable()) {
                onCommonAppAdd(position);
            } else {
                Application application = mApplications.get(position);
                openApplication(application);
            }
        }
    };

    /**
     * 移除 常用应用
     */
    private void onCommonAppRemove(int position) {
        // Ignores positions past the end of the list, so a stale position does nothing.
        if (position >= mCommonApplications.size()) {
            return;
        }

        //将所有应用中的相同的应用状态设置成可添加
        changeAllAppStatusToAdd(mCommonApplications.get(position));
        // The matching all-apps entries are reset before the removal, because that step reads the
        // item at this position.
        mCommonApplications.remove(position);
        commonAppAdapter.notifyItemRemoved(position);
        // Rebinds the rows after the removed one, because their positions have shifted down by
        // one.
        commonAppAdapter.notifyItemRangeChanged(position, mCommonApplications.size() - position);
    }

    /**
     * 添加 常见应用
     *
     * @param position
     */
    private void onCommonAppAdd(int position) {
        //只有状态为可添加的时候，点击添加
        if ("application_status_add".equals(mApplications.get(position).getStatus())) {
            // Marks the tapped entry and its duplicates as not addable, so a second tap cannot add
            // the same app again.
            changeAllAppStatusToNone(position);
            // A clone keeps its own status, so marking it as removable does not change the
            // all-apps entry.
            Application application = mApplications.get(position).clone();
            application.setStatus("application_status_sub");
            mCommonApplications.add(application);
            // New common apps are appended at the end of the list.
            commonAppAdapter.notifyItemInserted(mCommonApplications.size() - 1);
        }
    }

    /**
     * 将所有应用中的相同的应用设置成可添加
     *
     * @param application
     */
    private void changeAllAppStatusToAdd(Application application) {
        // Every entry with the same menuId becomes addable again; a null menuId matches nothing.
        for (int i = 0; i < mApplications.size(); i++) {
            Application targetApplication = mApplications.get(i);
            if (application.getMenuId() != null && application.getMenuId().equals(targetApplication.getMenuId())) {
                targetApplication.setStatus("application_status_add");
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * 将当前应用设置成无状态
     *
     * @param position
     */
    private void changeAllAppStatusToNone(int position) {
        // The tapped entry and every other entry that shares its menuId become not addable.
        Application application = mApplications.get(position);
        for (int i = 0; i < mApplications.size(); i++) {
            Application targetApplication = mApplications.get(i);
            // The i == position test marks the tapped entry even when its menuId is null and the
            // menuId test matches nothing.
            if (i == position || (application.getMenuId() != null && application.getMenuId().equals(targetApplication.getMenuId()))) {
                targetApplication.setStatus("application_status_none");
                mAdapter.notifyItemChanged(i);
            }
        }
    }
}
