/*
 * Runs an app home screen: a banner carousel, a grid of common apps ending in a "More" cell, a
 * column of embedded shortcut web views, an organization picker, and update prompts. The presenter
 * reports results through the callbacks (onOrganizations, onBannerList, onShortcutApplications,
 * onCommonApplications, onComplete, onError), and each one fills its own views. mShortcutApps is
 * read by the download, maintenance and full-screen code, and it maps shortcut view ids back to
 * applications. A shortcut can be expanded to full screen with fullScreenWeb and restored with
 * smallScreenWeb. currentShortCut and isFullScreen keep these two calls paired, and
 * onBackPressedSupport also reads currentShortCut.
 */
package com.zennomex.applications.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.zennomex.applications.AppCenter;
import com.zennomex.applications.R;
import com.zennomex.applications.R2;
import com.zennomex.applications.activity.AppSearchActivity;
import com.zennomex.applications.activity.ApplicationActivity;
import com.zennomex.applications.activity.DownloadActivity;
import com.zennomex.applications.adapter.ApplicationAdapter;
import com.zennomex.applications.callback.OnItemClickListener;
import com.zennomex.applications.widget.OrgPopupWindow;
import com.zennomex.applications.widget.ShortcutAppView;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.IBaseHomeActivity;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.AppTheme;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Banner;
import com.zennomex.baselibrary.bean.Menus;
import com.zennomex.baselibrary.bean.Organization;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.fragment.IShortCutAppFragment;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.DeviceUtil;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.Image2Dialog;
import com.zennomex.baselibrary.widget.MyNestedScrollView;
import com.zennomex.baselibrary.widget.PointView;
import com.zennomex.baselibrary.widget.banner.listener.OnBannerListener;
import com.zennomex.baselibrary.widget.banner.loader.GlideBannerLoader;
import com.zennomex.webview.WebActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the fragment with ARouter under this path, so it can be created through the router by
 * path lookup.
 */
@Route(path = "/application/appafragment")
public class ApplicationAFragment extends BaseApplicationFragment implements IBaseApplicationFragment, IShortCutAppFragment {
    private static final String TAG = "ApplicationAFragment";
    @BindView(R2.id.root_app_b)
    public AppBarLayout appBarLayout;
    @BindView(R2.id.banner)
    public com.zennomex.baselibrary.widget.banner.Banner banner;
    @BindView(R2.id.img_banner_bg)
    ImageView imgBannerBg;
    @BindView(R2.id.img_banner_bg2)
    ImageView imgBannerBg2;
    @BindView(R2.id.smart_refresh_layout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R2.id.rcv_common_apps)
    RecyclerView rcvCommonApps;
    @BindView(R2.id.ll_shortcut_container)
    LinearLayout llShortcutContainer;
    @BindView(R2.id.nsv)
    MyNestedScrollView nsv;
    @BindView(R2.id.iv_org_choose)
    ImageView ivOrgChoose;
    @BindView(R2.id.tv_org_name)
    TextView tvOrgName;
    @BindView(R2.id.rlt_org_name)
    RelativeLayout rltOrgName;
    @BindView(R2.id.tv_new_versions)
    TextView tvNewVersions;
    @BindView(R2.id.rlt_new_versions)
    RelativeLayout rltNewVersions;
    @BindView(R2.id.point_view)
    PointView pointView;
    @BindView(R2.id.rlt_bar)
    public RelativeLayout rltBar;
    @BindView(R2.id.img_search)
    ImageView imgSearch;
    @BindView(R2.id.status_bar_view)
    View statusBarView;
    /**
     * Column count of the common-apps grid, and also the number of items per row when getSize
     * turns a row count into an item limit.
     */
    private final static int LINE_NUM = 5;
    private ApplicationAdapter mCommonAppAdapter;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and never
     * reassigned.
     */
    private ArrayList<Application> mCommonApps = new ArrayList<>();
    /**
     * Stays null until onOrganizations runs; the org picker opens only when this list has entries.
     */
    private ArrayList<Organization> mOrganizations;
    /**
     * The selected organization, set by onOrganizations or by a pick in the popup; getTenantId and
     * getOrganization read it.
     */
    private Organization organization;
    /**
     * Index-aligned with imgList, so a carousel click position maps back to its Banner.
     */
    private ArrayList<Banner> banners;
    private List<String> imgList = new ArrayList<>();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * A banner with a redirect URL opens in WebActivity with its title. Otherwise a "submenu"
     * banner is resolved to an application through its sub-menu id and opened with its page args
     * attached. The size checks keep a position outside the current list from being looked up.
     */
    private OnBannerListener onBannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            if (banners != null && banners.size() > position && banners.get(position).getRedirectUrl() != null) {
                //统一使用Webview打开广告页
                String url = banners.get(position).getRedirectUrl();
                LogUtils.e(TAG, position + "====" + url);
                WebActivity.startActivity(getActivity(), url, true, banners.get(position).getMaterialTitle(), null, null);
            } else if (banners != null && banners.size() > position && "submenu".equals(banners.get(position).getMaterialType())) {
                String menuId = banners.get(position).getSubMenuId();
                Application application = AppCenter.getInstance().getApplicationByMenuId(menuId);
                if (application != null) {
                    application.setBannerSplashExtra(banners.get(position).getPageArgs());
                    openApplication(application);
                }

            }
        }
    };
    /**
     * Kept even when onShortcutApplications skips drawing, so a later rebuild after an install can
     * reuse it.
     */
    private ArrayList<Application> mShortcutApps;
    /**
     * Root view height measured when full screen is entered; it sizes the expanded shortcut.
     */
    private int parentHeight;
    private int screenWidth;
    /**
     * Makes onComplete show the update tip only after the first finished load.
     */
    private boolean firstOpen = true;
    private ShortcutAppView currentShortCut;
    /**
     * Height of the shortcut before it went full screen; smallScreenWeb puts it back.
     */
    private int currentShortCutHeight=0;
    /**
     * Guards fullScreenWeb and smallScreenWeb so a repeated call of either one does nothing.
     */
    private boolean isFullScreen = false;
    @Override
    protected Object setLayout() {
        return R.layout.app_fragment_apps_a;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // init and clearWebFragment run before super.onBindView, so the adapter exists before any
        // callback such as onDownloadUpdate uses it.
        appBarLayout.setEnabled(false);
        init();
        // Removes child fragments left over in the child fragment manager before new shortcut
        // views are built with that same manager.
        clearWebFragment();
        super.onBindView(savedInstanceState);
        // The theme subscription is collected in compositeDisposable, and onDestroyView clears it.
        compositeDisposable.add(RxBus.get().register(AppTheme.class, AndroidSchedulers.mainThread(), this::onAppTheme));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        smartRefreshLayout.setPrimaryColorsId(R.color.white, R.color.app_page_color);
        smartRefreshLayout.setDragRate(0.5f);
        smartRefreshLayout.setHeaderMaxDragRate(2);
        // autoRefresh shows the header and fires the listener above, so the first load goes
        // through refresh().
        smartRefreshLayout.autoRefresh();
        banner.setImageLoader(new GlideBannerLoader(banner));
        banner.setOnBannerListener(onBannerListener);
        banner.setIndicatorGravity(7);

    }

    /**
     * When a theme image is present, the background is shown and the org name, picker arrow and
     * search icon are tinted white; otherwise the background is hidden and they go dark gray.
     */
    private void onAppTheme(AppTheme appTheme) {
        if (appTheme != null && appTheme.isSuccess() && !StringUtils.isEmpty(appTheme.getMainImage())) {
            imgBannerBg.setVisibility(View.VISIBLE);
            LogUtils.e(TAG, appTheme.getMainImage() + "----");
            // The suffix test ignores case, so both "a.GIF" and "a.gif" go to loadGif.
            if (appTheme.getMainImage().toLowerCase().endsWith("gif")) {
                ImageLoadUtils.loadGif(imgBannerBg, appTheme.getMainImage(), 0);
            } else {
                ImageLoadUtils.loadImage(imgBannerBg, appTheme.getMainImage(), 0);
            }
            tvOrgName.setTextColor(Utils.getColor(R.color.white));
            ivOrgChoose.setColorFilter(Utils.getColor(R.color.white));
            imgSearch.setColorFilter(Utils.getColor(R.color.white));
        } else {
            imgBannerBg.setVisibility(View.GONE);
            tvOrgName.setTextColor(Utils.getColor(R.color.dark_gray));
            ivOrgChoose.setColorFilter(Utils.getColor(R.color.dark_gray));
            imgSearch.setColorFilter(Utils.getColor(R.color.dark_gray));
        }
    }

    @Override
    public void onDownloadUpdate(AppDownloadEvent event) {
        super.onDownloadUpdate(event);
        mCommonAppAdapter.updateStatus(event);
        // 2: installed
        if (event.getStatus() == 2) {
            setUpdateAbleNum();
            if (isShortCutApp(event.getUrl())) {
                llShortcutContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onShortcutApplications(mShortcutApps);
                    }
                }, 200);
            }
        }
        // 0: downloading
        if (event.getStatus() == 0) {
            ShortcutAppView shortcutAppView = getShortcutAppViewByUrl(event.getUrl());
            if (shortcutAppView != null) {
                LogUtils.e("ApplicationAFragment", "SHORTCUTVIEW FIND");
                shortcutAppView.setProgress(event.getProgress());
            }
        }
        pointView.start();
    }

    @OnClick(R2.id.rlt_new_versions)
    public void onDownloadClick() {
        DownloadActivity.startActivity(getActivity(), "app");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Expands the app bar again each time the fragment resumes.
        appBarLayout.setExpanded(true, true);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }


    private void init() {
        // Cached for the ratio-based shortcut height in addShortcut.
        screenWidth = DeviceUtil.getScreenSize().x;//获取屏幕
        // Asks for banners with "0" as the id before any organization is known; onOrganizations
        // asks again with the real id.
        getPresenter().getBannerOrSplash("0");
        mCommonAppAdapter = new ApplicationAdapter(getContext(), mCommonApps);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), LINE_NUM);
        // Must come before setAdapter: RecyclerView rejects a stable-id change once the adapter
        // has observers.
        mCommonAppAdapter.setHasStableIds(true);
        rcvCommonApps.setLayoutManager(gridLayoutManager);
        rcvCommonApps.setAdapter(mCommonAppAdapter);

        if (!"[]".contains("subMenuArea")) {
            llShortcutContainer.setVisibility(View.GONE);

        }
    }

    /**
     * 清理子Fragment
     */
    private void clearWebFragment() {
        // The list is read once and each removal is committed with commitNow, so every fragment is
        // gone when this method returns.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            getChildFragmentManager().beginTransaction().remove(fragments.get(i)).commitNow();
        }
    }

    @OnClick(R2.id.rlt_org_name)
    public void onRltBarClick(View view) {
        if (mOrganizations != null && mOrganizations.size() > 0) {
            OrgPopupWindow orgPopupWindow = new OrgPopupWindow(getContext(), mOrganizations, organization);
            orgPopupWindow.showAsDropDown(rltBar, 0, 0);
            orgPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    organization = mOrganizations.get(position);
                    setMasterOrganization(organization.getOrganizationId());
                    getPresenter().getBannerOrSplash(organization.getOrganizationId());
                    if (getActivity() instanceof IBaseHomeActivity) {
                        ((IBaseHomeActivity) getActivity()).updateAppTheme(organization.getOrganizationId());
                    }
                    tvOrgName.setText(organization.getCorpName());

                    orgPopupWindow.dismiss();
                }
            });
        }
    }

    /* ----------  搜索  ---------*/
    @OnClick(R2.id.img_search)
    public void onAppSearchClick(View view) {
        AppSearchActivity.startActivity(getActivity());
    }

    /* ----------  IBaseApplicationFragment  ---------*/

    @Override
    public void onBannerList(ArrayList<Banner> banners) {
        this.banners = banners;
        if (banners.size() > 0) {
            imgBannerBg2.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
            imgList.clear();
            for (Banner banner : banners) {
                StringBuffer stringBuffer = new StringBuffer();
                // Each picture is fetched through a redirect endpoint scoped by the banner's
                // tenant id and the current access token. The picture URL is percent-encoded with
                // Uri.encode, so its own query characters do not break the outer query.
                stringBuffer.append("http://api.cloud.example:31190/").append("hfle/v1/").append(banner.getTenantId())
                        .append("/files/redirect-url?bucketName=").append("hipsam")
                        .append("&access_token=").append(Hippius.getAccessToken())
                        .append("&url=").append(Uri.encode(banner.getPicUrl()));
                imgList.add(stringBuffer.toString());
            }
            this.banner.setImages(imgList).start();
        } else {
            imgBannerBg2.setVisibility(View.VISIBLE);
            imgBannerBg2.setImageResource(R.drawable.base_banner_default);
            this.banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCategoryMenus(ArrayList<Menus.CategoryMenus> mCategoryMenus, ArrayList<Application> mApplications) {
    }


    @Override
    public void onOrganizations(ArrayList<Organization> organizations) {
        mOrganizations = organizations;
        organization = AppCenter.getInstance().getCurrentOrganization();
        tvOrgName.setText(organization.getCorpName());
        getPresenter().getBannerOrSplash(organization.getOrganizationId());
        if (getActivity() instanceof IBaseHomeActivity) {
            ((IBaseHomeActivity) getActivity()).updateAppTheme(organization.getOrganizationId());
        }

    }

    @Override
    public void onShortcutApplications(ArrayList<Application> mShortcutApps) {
        this.mShortcutApps = mShortcutApps;
        if (isStateSaved()) {
            return;
        }
        llShortcutContainer.removeAllViews();
        for (int i = 0; i < mShortcutApps.size(); i++) {
            addShortcut(mShortcutApps.get(i), i + 1);
        }
        if (mShortcutApps.size() == 0) {
            addEmptyView();
        }

    }

    /**
     * Matches on menu resource, the same key that download events carry as their url.
     */
    protected boolean isShortCutApp(String url) {
        if (this.mShortcutApps == null) {
            return false;
        }
        for (Application application : this.mShortcutApps) {
            if (application != null && url.equals(application.getMenuResource())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCommonApplications(ArrayList<Application> mApplications) {
        mCommonApps.clear();
        int size = getSize();
        if (-1 != size && size <= mApplications.size()) {
            mCommonApps.addAll(mApplications.subList(0, size));
        } else {
            mCommonApps.addAll(mApplications);
        }
        Application application = new Application();
        application.setMenuName(Utils.getString(R.string.base_more));
        application.setMenuType("application_type_more");
        mCommonApps.add(application);
        mCommonAppAdapter.notifyDataSetChanged();
        mCommonAppAdapter.setOnItemClickListener(onItemClickListener);
        setUpdateAbleNum();
    }


    private int getSize() {
        if ("-1".equals("-1")) {
            return -1;
        }
        int lineNum;
        try {
            lineNum = Integer.parseInt("-1");
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        // Rows times LINE_NUM minus one leaves the last cell for "More": 2 rows give 2*5-1 = 9
        // apps plus More, filling 10 cells.
        return lineNum * LINE_NUM - 1;

    }

    /**
     * The "More" sentinel opens ApplicationActivity; any other cell opens its application.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if ("application_type_more".equals(mCommonApps.get(position).getMenuType())) {
                ApplicationActivity.startActivity(getActivity(), true);
            } else {
                openApplication(mCommonApps.get(position));
            }
        }
    };

    @Override
    public void onSortMenuSuccess(String whatSave) {

    }

    /**
     * Counts updatable apps over all AppCenter applications; the banner is hidden at zero and
     * otherwise shows the count through the format string.
     */
    private void setUpdateAbleNum() {
        int num = getUpdateAbleNum(AppCenter.getInstance().getAppApplications(), null);
        rltNewVersions.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        tvNewVersions.setText(String.format(Utils.getString(R.string.base_num_update_app), num));
    }


    @Override
    public void onComplete() {
        smartRefreshLayout.finishRefresh();
        if (mShortcutApps == null || mShortcutApps.size() == 0) {
            addEmptyView();
        }
        if (firstOpen) {
            firstOpen = false;
            showNumUpdateAbleTip();
        }
    }

    @Override
    protected AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String menuId) {
        return AppCenter.getInstance().getMaintenanceInfoByMenuId(menuId);
    }

    /**
     * getUpdateAbleNum also fills updateAbleApplications. Because of short-circuiting, autoUpdate
     * runs only when num > 0, and it starts downloads even if the tip is turned off. The dialog
     * appears only when auto-update did not start and the user has not chosen "don't remind
     * again".
     */
    private void showNumUpdateAbleTip() {
        ArrayList<Application> updateAbleApplications = new ArrayList<>();
        int num = getUpdateAbleNum(AppCenter.getInstance().getCurrentAllApplications(), updateAbleApplications);
        boolean canUpdate = SPConfig.getBoolean("sp_app_update_tip_enable", true);
        if (num > 0 && !autoUpdate(updateAbleApplications) && canUpdate) {
            new Image2Dialog.Builder()
                    .setMainImage(com.zennomex.baselibrary.R.drawable.base_submenu_unforce)
                    .setTitle(Utils.getString(R.string.base_update_tip))
                    .setContent(String.format(Utils.getString(R.string.base_find_num_update_app), num))
                    .setCancelText(Utils.getString(R.string.base_no_tip_again))
                    .setCancelTextColor(com.zennomex.baselibrary.R.color.text_dark_gray)
                    .setOKText(Utils.getString(com.zennomex.baselibrary.R.string.base_update_now))
                    .setOkTextColor(R.color.app_page_color)
                    .setOnCancelListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stores false, so later launches skip this dialog for good.
                            SPConfig.putBoolean("sp_app_update_tip_enable", false);
                            dialog.dismiss();
                        }
                    })
                    .setOnOKListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DownloadActivity.startActivity(getActivity(), null);
                            dialog.dismiss();
                        }
                    }).build(getActivity()).show();
        }
    }


    /**
     * 自动更新
     */
    private boolean autoUpdate(ArrayList<Application> updateAbleApplications) {
        // Wi-Fi auto-update defaults to on and mobile-data auto-update to off.
        boolean wifi = SPConfig.getBoolean("sp_app_auto_update_when_wifi", true);
        boolean g = SPConfig.getBoolean("sp_app_auto_update_when_g", false);

        // When a permitted network is connected, the download service starts with the full list. A
        // status-0 event with progress 0 is posted per app so grid and shortcut views show a
        // download at once. The method returns true only in that case.
        if ((wifi && Utils.isWifiConnected(getContext())) || (g && Utils.isMobileConnected(getContext()))) {

            Intent intent = getDownloadIntent();
            intent.putParcelableArrayListExtra("extra_app_list", updateAbleApplications);
            getActivity().startService(intent);

            for (Application application : updateAbleApplications) {
                AppDownloadEvent appDownloadEvent = new AppDownloadEvent(0, application.getMenuResource(), 0);
                RxBus.get().post(appDownloadEvent);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onError(int type, String msg) {
        smartRefreshLayout.finishRefresh();
        if (type != 4) {
            Toast(msg);
        }
        addEmptyView();
    }

    private void addEmptyView() {
        llShortcutContainer.removeAllViews();
        // Inflated with the root view as parent for layout params but not attached, then added
        // alone to the cleared container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.app_empty_view, (ViewGroup) getRootView(), false);
        llShortcutContainer.addView(view);
    }

    /**
     * Only local shortcuts get a resUrl, in addShortcut, so online shortcuts never match here.
     */
    private ShortcutAppView getShortcutAppViewByUrl(String url) {
        int count = llShortcutContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = llShortcutContainer.getChildAt(i);
            if (view instanceof ShortcutAppView) {
                if (url.equals(((ShortcutAppView) view).getResUrl())) {
                    return (ShortcutAppView) view;
                }
            }
        }
        return null;
    }

    private void addShortcut(Application application, int tag) {
        // A local app with no offline path gets no view at all.
        if ("local".equals(application.getMenuType().toLowerCase())) {
            String path = getOfflineAppPath(application);
            if (path == null) {
                return;
            }
        }
        ShortcutAppView shortcut = new ShortcutAppView(getContext(), tag, getChildFragmentManager());
        shortcut.setMenuInfo(application.getMenuId(), application.getMenuName());
        // id = tag - 1 equals the app's index in mShortcutApps; onMaintenanceInfo and
        // fullScreenWeb rely on this.
        shortcut.setId(tag - 1);
        llShortcutContainer.addView(shortcut);

        ViewGroup.LayoutParams lp = shortcut.getLayoutParams();
        try {
            // An explicit height in dp gets 10dp added. A "w:h" ratio gives height = h/w * (screen
            // width - 20dp) + 10dp: for "16:9" on a 1080 px screen, with dp_20 = 60 px and dp_10 =
            // 30 px, that is 9/16*1020 = 573.75, or 573 + 30 = 603 px. Any parse failure,
            // including a ratio without ":", falls back to 180dp.
            if (!StringUtils.isEmpty(application.getWebViewHeight())) {
                lp.height = Utils.dp2px(Integer.valueOf(application.getWebViewHeight()))
                        + getResources().getDimensionPixelSize(R.dimen.dp_10);
            } else if (!StringUtils.isEmpty(application.getWebViewRatio())) {
                int screenWidth = this.screenWidth - getResources().getDimensionPixelSize(R.dimen.dp_20);
                String[] strs = application.getWebViewRatio().split(":");
                lp.height = (int) (Integer.parseInt(strs[1]) * 1f / (Integer.valueOf(strs[0]) * 1f) * screenWidth) +
                        getResources().getDimensionPixelSize(R.dimen.dp_10);
            } else {
                lp.height = getResources().getDimensionPixelOffset(R.dimen.dp_180);
            }
        } catch (Exception e) {
            lp.height = getResources().getDimensionPixelOffset(R.dimen.dp_180);
        }
        shortcut.setLayoutParams(lp);
        // Online apps load their main resource. Local apps load the offline path, record the
        // resource URL for progress lookup, and show the force overlay only when an update is
        // needed and the flag is "1".
        if ("online".equals(application.getMenuType().toLowerCase())) {
            shortcut.loadUrl(application.getMainMenuResource());
        } else if ("local".equals(application.getMenuType().toLowerCase())) {
            String path = getOfflineAppPath(application);
            if (path != null) {
                shortcut.loadUrl(path);
            }
            shortcut.setResUrl(application.getMenuResource());
            shortcut.setForceView(needUpdate(application) && "1".equals(application.getForceUpdateFlag()));
        }
        shortcut.setMaintenance(isMaintenance(application.getMenuId()));
        shortcut.setForceViewOnClickListener(v -> showDialog(application));
    }

    @Override
    public void onMaintenanceInfo() {
        // Uses each view id as an index into mShortcutApps; the range check skips views whose id
        // is not a valid index, such as the inflated empty view.
        int shortcutApps = llShortcutContainer.getChildCount();
        if (shortcutApps > 0) {
            for (int i = 0; i < shortcutApps; i++) {
                View view = llShortcutContainer.getChildAt(i);
                if (view instanceof ShortcutAppView && view.getId() >= 0 && view.getId() < mShortcutApps.size()) {
                    ((ShortcutAppView) view).setMaintenance(isMaintenance(mShortcutApps.get(view.getId()).getMenuId()));
                }
            }
        }
    }

    @Override
    public void fullScreenWeb(int position) {
        if (isFullScreen) {
            return;
        }
        isFullScreen = true;
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableOverScrollDrag(false);
        parentHeight = getRootView().getMeasuredHeight();
        LogUtils.e(TAG, "==========" + parentHeight + "=========");

        View shortcut = null;
        for (int i = 0; i < llShortcutContainer.getChildCount(); i++) {
            if (llShortcutContainer.getChildAt(i).getId() == position) {
                shortcut = llShortcutContainer.getChildAt(i);
            }
        }
        currentShortCut = (ShortcutAppView) shortcut;
        currentShortCut.fullScreen(true);
        currentShortCutHeight = currentShortCut.getLayoutParams().height;
        int childCount = llShortcutContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            llShortcutContainer.getChildAt(i).setVisibility(View.GONE);
        }

        shortcut.setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).showTabLayout(false);
        llShortcutContainer.setPadding(0, 0, 0, 0);
        appBarLayout.setExpanded(true);
        //FULL_SCREEN
        nsv.fullScroll(View.FOCUS_UP);
        ViewGroup.LayoutParams appBarLp = appBarLayout.getLayoutParams();
        appBarLp.height = 0;
        appBarLayout.setLayoutParams(appBarLp);
        rltBar.setVisibility(View.GONE);

        nsv.setFrameLayout(true);
        int bottom = statusBarView.getMeasuredHeight();
        ViewGroup.LayoutParams lp = shortcut.getLayoutParams();
        // Expanded height = root height + 50dp - status bar height; with a root of 1800, dp_50 =
        // 150 and a 72 px status bar, that is 1878 px. The scroll view gets the same height.
        lp.height = parentHeight + (int) getResources().getDimension(R.dimen.dp_50) - bottom;
        shortcut.setLayoutParams(lp);
        ViewGroup.LayoutParams lp1 = nsv.getLayoutParams();
        lp1.height = lp.height;
        nsv.setLayoutParams(lp1);
    }

    @Override
    public void smallScreenWeb() {
        if (!isFullScreen) {
            return;
        }
        isFullScreen = false;
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableOverScrollDrag(true);
        rltBar.setVisibility(View.VISIBLE);
        nsv.fullScroll(View.FOCUS_DOWN);
        nsv.setFrameLayout(false);
        ViewGroup.LayoutParams appBarLp = appBarLayout.getLayoutParams();
        appBarLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        appBarLayout.setLayoutParams(appBarLp);
        ((BaseActivity) getActivity()).showTabLayout(true);
        llShortcutContainer.setPadding(0, 0, 0, Utils.getDimen(R.dimen.dp_10));
        int childCount = llShortcutContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            llShortcutContainer.getChildAt(i).setVisibility(View.VISIBLE);
        }

        ViewGroup.LayoutParams nsvLp = nsv.getLayoutParams();
        nsvLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        nsv.requestLayout();

        currentShortCut.fullScreen(false);
        ViewGroup.LayoutParams lp = currentShortCut.getLayoutParams();
        lp.height=currentShortCutHeight;
        currentShortCut.setLayoutParams(lp);

        // Clearing it tells onBackPressedSupport that no shortcut is expanded.
        currentShortCut = null;
    }

    @Override
    public boolean onBackPressedSupport() {
        LogUtils.e(TAG, "onBackPressed");
        // 停留在WEBVIEW LEVEL
        if (currentShortCut != null && currentShortCut.canGoBack()) {
            currentShortCut.goBack();
        } else if (currentShortCut != null) {
            smallScreenWeb();
        } else {
            return super.onBackPressedSupport();
        }
        return true;
    }


    @Override
    public String getTenantId() {
        // Id of the selected organization.
        return organization.getOrganizationId();
    }

    @Override
    public Organization getOrganization() {
        LogUtils.e(TAG, new Gson().toJson(organization));
        return organization;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        smartRefreshLayout.finishRefresh();
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }
}
