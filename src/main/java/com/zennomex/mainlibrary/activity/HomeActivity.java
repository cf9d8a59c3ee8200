/*
 * Hosts the main screen: a pager of configured function pages with a TabLayout of custom tab views
 * below it. onBindView reads the function list and home index from the Hippius config, builds one
 * tab per function, restores the selected index and asks the presenter for update, theme, splash,
 * user, options and survey data. The presenter's answers come back through the IHomeActivity
 * callbacks, which show the update dialog, restyle tabs from the theme or start the splash
 * download service. Tab clicks, a new intent carrying a pageCode and the first enter animation all
 * map a function index to a pager page through tabAdapter.getPageCurrentIndex; functions flagged
 * as pop pages open an AssemblyDialogFragment instead of switching the page.
 */
package com.zennomex.mainlibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.MyContextWrapper;
import com.zennomex.baselibrary.ResultCallback;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.AdsInfo;
import com.zennomex.baselibrary.bean.AppTheme;
import com.zennomex.baselibrary.bean.HippiusConfig;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.dto.AppVersionResponse;
import com.zennomex.baselibrary.net.cache.ACache;
import com.zennomex.baselibrary.rxbus.MasterTenantUpdateEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.BadgeView;
import com.zennomex.baselibrary.widget.Image2Dialog;
import com.zennomex.baselibrary.widget.NoScrollViewPager;
import com.zennomex.baselibrary.widget.dialog.AssemblyDialogFragment;
import com.zennomex.mainlibrary.R;
import com.zennomex.mainlibrary.R2;
import com.zennomex.mainlibrary.adapter.TabPageAdapter;
import com.zennomex.mainlibrary.presenter.HomeActivityPresenter;
import com.zennomex.mainlibrary.service.SplashDownloadService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Locale;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Registered with ARouter under this path, which lets other modules open it by route instead of by
 * class.
 */
@Route(path = "/home/homeactivity")
public class HomeActivity extends BaseActivity<HomeActivityPresenter, IHomeActivity> implements IHomeActivity {

    private static final String TAG = "HomeActivity";

    /**
     * Bundle key for currentPageIndex, written in onSaveInstanceState and read back in onBindView.
     */
    private static final String SELECTED_INDEX = "SELECTED_INDEX";

    @BindView(R2.id.vp_fragment)
    NoScrollViewPager viewPager;
    @BindView(R2.id.tb_navigation)
    TabLayout tbNavigation;
    @BindView(R2.id.line)
    View line;
    @BindView(R2.id.tab_bg)
    View tagBg;

    /**
     * Holds the RxBus tenant-update subscription added in onBindView; onDestroy clears it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private HippiusConfig hippiusConfig;
    private TabPageAdapter tabAdapter;
    /**
     * Number of configured functions; it stays 0 when the config or its function list is null,
     * which skips tab building and every later index check against it.
     */
    private int pageNum;
    private ArrayList<HippiusConfig.Function> tabConfigs;
    /**
     * True only between onCreate and the first onEnterAnimationComplete, so the home page or home
     * dialog is opened once per creation rather than on every enter animation.
     */
    boolean createFlag = false;
    /**
     * Filled by ARouter.inject in onBindView; the code checks it for null before use.
     */
    @Autowired
    IAppsProvider appsProvider;
    int homePageIndex = 0;
    /**
     * Function index of the last selected tab; it survives recreation through SELECTED_INDEX and
     * is set on every tab click, pop pages included.
     */
    int currentPageIndex = 0;
    private int pageIndex ;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
    }


    @Override
    protected Object setLayout() {
        return R.layout.main_activity_home;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createFlag = true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The stored language falls back to Utils.getLanguage(); only the exact value "zh_CN"
        // selects Simplified Chinese, any other value gives English. Wrapping here, before the
        // activity's views are inflated, makes resources load in that locale.
        String language = SPConfig.getString("sp_lang", Utils.getLanguage());
        if ("zh_CN".equals(language)) {
            super.attachBaseContext(MyContextWrapper.wrap(newBase, Locale.SIMPLIFIED_CHINESE));
        } else {
            super.attachBaseContext(MyContextWrapper.wrap(newBase, Locale.ENGLISH));
        }
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Must run before appsProvider is read further down, otherwise the field would still be
        // null there.
        ARouter.getInstance().inject(HomeActivity.this);

        getPresenter().checkAppUpdate();

        hippiusConfig = (HippiusConfig) Hippius.getConfig("hippius_config");
        // Without a config, homePageIndex stays 0 and tabConfigs stays null, so no tabs or adapter
        // are created.
        if (hippiusConfig != null) {
            homePageIndex = hippiusConfig.getFunctionHomePageIndex();
            tabConfigs = hippiusConfig.getFunctions();
        }
        if (savedInstanceState != null) {
            // A bundle without the key falls back to homePageIndex.
            currentPageIndex = savedInstanceState.getInt(SELECTED_INDEX, homePageIndex);
        }else {
            // 冷启动时，直接跳转到主页
            currentPageIndex = homePageIndex;
        }
        if (tabConfigs != null) {
            pageNum = tabConfigs.size();
            // The adapter is built before the loop because it supplies each tab's custom view.
            tabAdapter = new TabPageAdapter(HomeActivity.this, getSupportFragmentManager(), tabConfigs);
            viewPager.setAdapter(tabAdapter);
            //对TabView进行封装
            for (int i = 0; i < pageNum; i++) {
                TabLayout.Tab tab = tbNavigation.getTabAt(i);
                // A tab already present at position i is reused and only gets a new custom view; a
                // new tab also gets its index as the tag on the custom view's parent, which is
                // what mTabOnClickListener reads, and only new tabs get that listener.
                if (tab == null) {
                    tab = tbNavigation.newTab();
                    tab.setCustomView(tabAdapter.getCustomView(i));
                    ((View) tab.getCustomView().getParent()).setTag(i);
                    ((View) tab.getCustomView().getParent()).setOnClickListener(mTabOnClickListener);
                    tbNavigation.addTab(tab);
                } else {
                    tab.setCustomView(tabAdapter.getCustomView(i));
                }

                // Marks the restored tab as selected, but the pager is moved to the page mapped
                // from homePageIndex, and only when that function is not a pop page; pop-page home
                // functions are shown as a dialog in onEnterAnimationComplete instead.
                if (currentPageIndex == i) {
                    tbNavigation.getTabAt(i).getCustomView().setSelected(true);
                    if (tabConfigs != null && tabConfigs.size() > homePageIndex
                            && tabConfigs.get(homePageIndex).getIsPopPage() != 1) {
                        viewPager.setCurrentItem(tabAdapter.getPageCurrentIndex(String.valueOf(homePageIndex)));
                    }
                } else {
                    tbNavigation.getTabAt(i).getCustomView().setSelected(false);
                }
            }
        }
        // Requests the theme with a null page code; the result arrives through onAppTheme.
        getPresenter().getAppTheme(null);

        //如果仅一个模块 则隐藏tab
        if (pageNum == 1) {
            tbNavigation.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            tagBg.setVisibility(View.GONE);
        }
        // Swiping is switched off so pages change only through tabs or code; an offscreen limit of
        // pageNum keeps every page alive when switching tabs.
        viewPager.setScrollAble(false);
        viewPager.setOffscreenPageLimit(pageNum);

        getPresenter().updateSplash();
        getPresenter().getUserInfo();
        getPresenter().getOptions();
        getPresenter().collectUserSurvey();

        // The apps provider is initialised and refreshed only when no tab already routes to the
        // app fragment path.
        if(appsProvider != null && !appPageExist()){
            appsProvider.init();
            appsProvider.refresh();
        }

        // Each MasterTenantUpdateEvent, delivered on the main thread, re-requests splash ads
        // through onTenantUpdate; the subscription goes into compositeDisposable so onDestroy can
        // release it.
        compositeDisposable.add(RxBus.get().register(MasterTenantUpdateEvent.class, AndroidSchedulers.mainThread(), this::onTenantUpdate));

    }

    /**
     * TabLayout 页面切换监听器
     */
    private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag was set to the Integer tab index when the tab was created in onBindView.
            int index = (int) v.getTag();
            currentPageIndex = index;
            if (index < pageNum) {
                // A pop-page function opens a dialog sized by the presenter; the pager and tab
                // selection are left unchanged.
                if (tabConfigs.get(index).getIsPopPage() == 1) {
                    AssemblyDialogFragment.newBuilder()
                            .setHeight(getPresenter().getTabPopHeight(index))
                            .setFunction(tabConfigs.get(index))
                            .setIndex(index)
                            .build()
                            .show(getSupportFragmentManager(), "");
                } else {
                    // Maps the function index to a pager page; a negative result means there is no
                    // page, so the click is ignored.
                    int currentIndex = tabAdapter.getPageCurrentIndex(String.valueOf(index));
                    if (currentIndex < 0) {
                        return;
                    }
                    if (pageNum > 0) {
                        // Highlights the tab whose position equals the pager page index and clears
                        // every other tab.
                        for (int i = 0; i < pageNum; i++) {
                            if (currentIndex == i) {
                                tbNavigation.getTabAt(i).getCustomView().setSelected(true);
                            } else {
                                tbNavigation.getTabAt(i).getCustomView().setSelected(false);
                            }
                        }
                    }
                    viewPager.setCurrentItem(currentIndex);
                }
            }
        }
    };

    /**
     * One BadgeView per key, keyed by page code or by tab index as a string, so repeated calls
     * update the same badge.
     */
    private ArrayMap<String, BadgeView> badgeViewMap = new ArrayMap<>();

    /**
     * Request code to fragment, filled by requestResult and consumed once in onActivityResult.
     */
    private ArrayMap<Integer, Fragment> requestFragmentMap = new ArrayMap<>();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(SELECTED_INDEX, currentPageIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return super.onCreateFragmentAnimator();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        //冷启动时，直接显示对应主页面(弹出窗口或原页面)
        if (!createFlag) {
            return;
        }
        createFlag = false;
        // With no config, pageNum and homePageIndex are both 0, so this check fails and tabConfigs
        // is never read.
        if (homePageIndex < pageNum) {
            if (tabConfigs.get(homePageIndex) != null
                    && tabConfigs.get(homePageIndex).getIsPopPage() != 1) {
                viewPager.setCurrentItem(tabAdapter.getPageCurrentIndex(String.valueOf(hippiusConfig.getFunctionHomePageIndex())));
            } else {
                // A pop-page home function is shown as a dialog right after the enter animation,
                // without the height the tab-click path sets.
                AssemblyDialogFragment.newBuilder()
                        .setFunction(tabConfigs.get(homePageIndex))
                        .setIndex(homePageIndex)
                        .build()
                        .show(getSupportFragmentManager(), "");
            }
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private boolean appPageExist(){
        // A null function list counts as no app page.
        if(tabConfigs == null) return false;
        for(HippiusConfig.Function f : tabConfigs){
            if("/application/appafragment".equals(f.getExtra().getRoutePath())){
                return true;
            }
        }
        return false;
    }
    @Override
    public void updateAppTheme(String pageCode) {
        // Re-requests the theme for one page code; the result comes back through onAppTheme.
        getPresenter().getAppTheme(pageCode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String pageCode = intent.getStringExtra("pageCode");
        // Intents without a page code, or arriving before the adapter exists, leave the screen as
        // it is.
        if (StringUtils.isEmpty(pageCode) || tabAdapter == null) {
            return;
        }
        // Starts at 0, so a page code that matches nothing deselects every tab yet still moves to
        // function 0's page; if several functions match, the last one wins.
        int defaultPosition = 0;
        if (tabConfigs != null && tabConfigs.size() > 0) {
            for (int i = 0; i < tabConfigs.size(); i++) {
                if (pageCode.equals(tabConfigs.get(i).getPageCode())) {
                    tbNavigation.getTabAt(i).getCustomView().setSelected(true);
                    defaultPosition = i;
                } else {
                    if (tbNavigation.getTabAt(i).getCustomView().isSelected()) {
                        tbNavigation.getTabAt(i).getCustomView().setSelected(false);
                    }
                }
            }
        }
        if (defaultPosition >= 0 && defaultPosition < tbNavigation.getTabCount()) {
            int currentIndex = tabAdapter.getPageCurrentIndex(String.valueOf(defaultPosition));
            // The page index is checked against the pager's current child view count before
            // switching.
            if (currentIndex >= 0 && currentIndex < viewPager.getChildCount()) {
                viewPager.setCurrentItem(currentIndex);
            }
        }
    }

    private void onTenantUpdate(MasterTenantUpdateEvent event) {
        // Reloads splash ads after a tenant change.
        getPresenter().updateSplash();
    }

    @Override
    public void onAppUpdate(AppVersionResponse response, boolean forceVersion) {
        // A forced update gets its own title, image and an exit button as the cancel action, and
        // cannot be cancelled; a normal update has no cancel text and can be dismissed.
        String version = forceVersion ? Utils.getString(R.string.base_find_force_version) : Utils.getString(R.string.base_find_new_version);
        new Image2Dialog.Builder()
                .setMainImage(forceVersion ? R.drawable.base_force_update_version : R.drawable.base_update_version)
                .setContent(response.getMessage())
                .setTitle(version + " V" + response.getEdition())
                .setCancelable(!forceVersion)
                .setCancelText(forceVersion ? Utils.getString(R.string.base_exit_app) : null)
                .setOKText(Utils.getString(R.string.base_update_now))
                .setOnCancelListener((di, i) -> {
                    if (!forceVersion) {
                        di.dismiss();
                    } else {
                        // Declining a forced update ends the process.
                        System.exit(0);
                    }
                })
                .setOnOKListener((di, i) -> {
                    // For a forced update the dialog stays open after OK, so the user cannot get
                    // past it.
                    if (!forceVersion) {
                        di.dismiss();
                    }
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        String url = response.getUrl();
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast(Utils.getString(R.string.base_wrong_download_url));
                    }
                })
                .build(this)
                .show();
    }

    @Override
    public void onAppTheme(boolean success, AppTheme theme) {
        // On success the theme is posted to other subscribers, and each
        // tab's icon keys are cached and restyled. On failure a default theme with success false
        // is posted and the adapter resets the tabs.
        if (tabAdapter == null) {
            return;
        }
        if (success) {
            theme.setSuccess(true);
            RxBus.get().post(theme);
            // getPageIndex gives a negative value for a code with no tab; updatePageTabTheme then
            // does nothing, but the icon keys below are still cached.
            int pageIndex = hippiusConfig.getPageIndex("contact");
            ACache.get(getApplication()).put("contact_select_icon", theme.getContactIcon());
            ACache.get(getApplication()).put("contact_un_select_icon", theme.getUnSelectContactIcon());
            updatePageTabTheme(pageIndex, theme.getContactIcon(), theme.getUnSelectContactIcon(), theme.getSelectContactColor(), theme.getUnSelectContactColor());
            pageIndex = hippiusConfig.getPageIndex("app");
            ACache.get(getApplication()).put("app_select_icon", theme.getMainIcon());
            ACache.get(getApplication()).put("app_un_select_icon", theme.getUnSelectMainIcon());
            updatePageTabTheme(pageIndex, theme.getMainIcon(), theme.getUnSelectMainIcon(), theme.getSelectMainColor(), theme.getUnSelectMainColor());
            pageIndex = hippiusConfig.getPageIndex("me");
            ACache.get(getApplication()).put("me_select_icon", theme.getMyIcon());
            ACache.get(getApplication()).put("me_un_select_icon", theme.getUnSelectMyIcon());
            updatePageTabTheme(pageIndex, theme.getMyIcon(), theme.getUnSelectMyIcon(), theme.getSelectMyColor(), theme.getUnSelectMyColor());
            pageIndex = hippiusConfig.getPageIndex("message");
            ACache.get(getApplication()).put("message_select_icon", theme.getMessageIcon());
            ACache.get(getApplication()).put("message_un_select_icon", theme.getUnSelectMessageIcon());
            updatePageTabTheme(pageIndex, theme.getMessageIcon(), theme.getUnSelectMessageIcon(), theme.getSelectMessageColor(), theme.getUnSelectMessageColor());
        } else {
            //将主题重置为默认主题
            AppTheme defaultTheme = new AppTheme();
            defaultTheme.setSuccess(false);
            RxBus.get().post(defaultTheme);
            tabAdapter.resetAppTheme(tbNavigation);
        }
    }

    /**
     * The icon strings serve as ACache bitmap keys; when both bitmaps are cached a selector is
     * built locally, otherwise they are loaded from the network as URLs. The text colour selector
     * is applied in both cases.
     */
    private void updatePageTabTheme(int pageIndex, String selectIcon, String unSelectIcon, String selectColor, String unSelectColor) {
        if (pageIndex < 0) {
            return; // no tab for this page code
        }
        View customView = tbNavigation.getTabAt(pageIndex).getCustomView();
        ImageView iv_tab = (ImageView) customView.findViewById(R.id.iv_tab);
        TextView tv_tab = (TextView) customView.findViewById(R.id.tv_tab);
        if (ACache.get(getApplication()).getAsBitmap(selectIcon) != null && ACache.get(getApplication()).getAsBitmap(unSelectIcon) != null) {
            // The selected state is added first and the unselected state (negated attribute)
            // second, each drawable showing for its own state.
            StateListDrawable listDraw = new StateListDrawable();
            BitmapDrawable drawSlected = new BitmapDrawable(Hippius.getApplicationContext().getResources(), ACache.get(getApplication()).getAsBitmap(selectIcon));
            listDraw.addState(new int[]{android.R.attr.state_selected}, drawSlected);
            BitmapDrawable drawUnSlected = new BitmapDrawable(Hippius.getApplicationContext().getResources(), ACache.get(getApplication()).getAsBitmap(unSelectIcon));
            listDraw.addState(new int[]{-android.R.attr.state_selected}, drawUnSlected);
            iv_tab.setImageDrawable(listDraw);
        } else {
            setNetImageDrawable(iv_tab, selectIcon, unSelectIcon);
        }
        setTextViewColorSelector(tv_tab, selectColor, unSelectColor);
    }


    /**
     * 设置网络图片为selector
     *
     * @param imageView
     * @param url
     * @param unSelectUrl
     */
    private void setNetImageDrawable(final ImageView imageView, String url, String unSelectUrl) {
        // Errors are ignored, so a failed download leaves the tab's previous icon in place.
        ResultCallback<Drawable> drawableResultCallback = new ResultCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                imageView.setImageDrawable(drawable);
            }

            @Override
            public void onError(int errorCode, String msg) {
            }
        };
        ImageLoadUtils.addSelectorFromNet(url, unSelectUrl, drawableResultCallback);
    }

    /**
     * 设置文字颜色selector
     *
     * @param textView
     * @param selectedColor
     * @param unSelectedColor
     */
    private void setTextViewColorSelector(TextView textView, String selectedColor, String unSelectedColor) {
        // Accepts "#RRGGBB", "#AARRGGBB" or a colour name, e.g. "#FF0000" becomes 0xFFFF0000. An
        // unparseable or missing string leaves the tab text with its old colour.
        int selectedColorInteger;
        int unSelectedColorInteger;
        try {
            selectedColorInteger = Color.parseColor(selectedColor);
            unSelectedColorInteger = Color.parseColor(unSelectedColor);
        } catch (IllegalArgumentException | NullPointerException e) {
            return;
        }
        // Rows line up with the colours array: the first row matches the selected state, the
        // second the unselected one.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{-android.R.attr.state_selected},
        };
        int[] colors = new int[]{
                selectedColorInteger,
                unSelectedColorInteger,
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        textView.setTextColor(colorStateList);
    }

    /**
     * 应用闪屏广告下载
     *
     * @param dataList
     */
    @Override
    public void onSplashDownload(ArrayList<AdsInfo> dataList) {
        LogUtils.e(TAG, "===" + dataList.size() + "===");

        // Hands the ads to SplashDownloadService as a parcelable list under "extra_splash", which
        // requires AdsInfo to be Parcelable.
        Intent intent=new Intent(this, SplashDownloadService.class);
        intent.putParcelableArrayListExtra("extra_splash",dataList);
        startService(intent);
    }

    private BadgeView getBadgeView(String pageCode) {
        // Creates the badge lazily on first use for a key and reuses it afterwards.
        BadgeView badgeView = badgeViewMap.get(pageCode);
        if (badgeView == null) {
            badgeView = new BadgeView(this);
            badgeViewMap.put(pageCode, badgeView);
        }
        return badgeView;
    }

    public void setBadgeViewCount(String pageCode, int count) {
        // Without a config, or for a page code with no tab, nothing is shown; otherwise the badge
        // is attached to iv_faker in that tab's custom view.
        if (hippiusConfig == null)
            return;
        int pageIndex = hippiusConfig.getPageIndex(pageCode);
        if (pageIndex < 0)
            return;
        View customView = tbNavigation.getTabAt(pageIndex).getCustomView();
        ImageView iv_faker = (ImageView) customView.findViewById(R.id.iv_faker);
        BadgeView badgeView = getBadgeView(pageCode);
        badgeView.setTargetView(iv_faker);
        badgeView.setBadgeCount(count);
    }

    /**
     * 给第i个tab设置提示数
     *
     * @param index
     * @param count
     */
    public void setBadgeViewCount(int index, int count) {
        // Indexes at or beyond the function count are ignored; the badge is keyed by the index as
        // text, so index 2 uses key "2".
        if (hippiusConfig == null || index >= hippiusConfig.getFunctions().size())
            return;
        View customView = tbNavigation.getTabAt(index).getCustomView();
        ImageView iv_faker = (ImageView) customView.findViewById(R.id.iv_faker);
        BadgeView badgeView = getBadgeView(index + "");
        badgeView.setTargetView(iv_faker);
        badgeView.setBadgeCount(count);
    }

    @Override
    public void setTabBarVisible(boolean visible) {
        showTabLayout(visible);
    }

    @Override
    protected HomeActivityPresenter createPresenter() {
        return new HomeActivityPresenter();
    }

    @Override
    public void showTabLayout(boolean visible) {
        // The tab bar, divider line and tab background are always shown or hidden together.
        tbNavigation.setVisibility(visible ? View.VISIBLE : View.GONE);
        line.setVisibility(visible ? View.VISIBLE : View.GONE);
        tagBg.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void requestResult(int requestCode, Fragment fragment) {
        // A later registration with the same request code replaces the earlier fragment.
        requestFragmentMap.put(requestCode, fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = requestFragmentMap.get(requestCode);
        if (fragment != null) {
            // Removed before dispatch, so each registration receives at most one result; codes
            // with no registration are handled only by super.
            requestFragmentMap.remove(requestCode);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (compositeDisposable != null) {
            // Clearing before super disposes the RxBus subscription, so onTenantUpdate cannot run
            // on a destroyed activity.
            compositeDisposable.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void updatePageTabLocal() {
    }

    @Override
    protected IHomeActivity createView() {
        // Supplies this activity as the IHomeActivity view the base class works with.
        return this;
    }
}
