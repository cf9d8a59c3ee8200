/*
 * Builds the bottom-tab pager from a list of tab configs, turning each non-popup tab into a
 * fragment page and each tab into a custom tab view. The constructor reads titles, selector icons
 * and fragments in one pass each, all indexed by tab position. Popup tabs keep a tab slot but get
 * no fragment, so tab indexes and fragment positions differ. `fragmentIndexMap` links the two: its
 * keys are tab indexes as strings and its values are fragment positions. `getCount`,
 * `getPageTitle` and `getPageCurrentIndex` read that map, while `getCustomView` and
 * `resetAppTheme` work on tab indexes.
 */
package com.zennomex.mainlibrary.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.bean.HippiusConfig;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.ErrorFragment;
import com.zennomex.baselibrary.net.cache.ACache;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.mainlibrary.FragmentProvider;
import com.zennomex.mainlibrary.R;
import com.zennomex.webview.WebViewFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class TabPageAdapter extends FragmentPagerAdapter {
    private static final String TAG = "TabPageAdapter";
    /**
     * Holds only non-popup pages, in tab order, so its length is the `getFragmentNum` count rather
     * than `pageNum`.
     */
    private BaseFragment[] fragments;

    private Context mContext;
    private Drawable[] pageIcons;
    private String[] pageTitles;
    private static final String PAGE_LOCATION_BIG = "big";

    /**
     * Drawable resource names looked up by tab index, so tab indexes range over these six entries.
     */
    private static final String[] tabIconSelector = new String[]{"main_tab_a_selector", "main_tab_b_selector", "main_tab_c_selector", "main_tab_d_selector", "main_tab_e_selector", "main_tab_f_selector"};

    /**
     * No entry equals `PAGE_LOCATION_BIG`, so every popup tab takes the small layout in
     * `getCustomView`.
     */
    private static final String[] tabIconLocation = new String[]{"null", "null", "null", "null", "null", "null"};

    private static final String[] tabPopIcon = new String[]{"main_tab_a_pop", "main_tab_b_pop", "main_tab_c_pop", "main_tab_d_pop", "main_tab_e_pop", "main_tab_f_pop"};
    private ColorStateList tabTextColor;
    /**
     * Counts all tabs, popup ones included, and sizes the title and icon arrays.
     */
    private int pageNum;

    private ArrayList<HippiusConfig.Function> tabConfigs;
    private HashMap<String, Integer> fragmentIndexMap;

    public TabPageAdapter(Context context, FragmentManager fm, ArrayList<HippiusConfig.Function> tabConfigs) {
        super(fm);
        mContext = context;
        tabTextColor = mContext.getResources().getColorStateList(R.color.main_tab_text_selector);
        // `tabConfigs` must be stored before `initFragments`, because `getFragmentNum` reads the
        // field.
        pageNum = tabConfigs.size();
        this.tabConfigs = tabConfigs;
        fragmentIndexMap = new HashMap<>();
        initTitles();
        initPageIcons();
        initFragments();
    }


    private void initTitles() {
        pageTitles = new String[this.pageNum];
        for (int i = 0; i < pageNum; i++) {
            // Titles come from string resources named by tab index, e.g. tab 2 reads
            // "main_tabs_lang_2".
            pageTitles[i] = Utils.getString("main_tabs_lang_" + i, mContext);
        }
    }


    private void initPageIcons() {
        pageIcons = new Drawable[pageNum];
        for (int i = 0; i < pageNum; i++) {
            pageIcons[i] = Utils.getDrawable(tabIconSelector[i], mContext);
        }
    }

    /**
     * Walks the tabs while keeping a separate fragment cursor that only advances for non-popup
     * tabs. For tabs [page, popup, page], fragments 0 and 1 are built and the map becomes {"0"→0,
     * "2"→1}.
     */
    private void initFragments() {
        fragments = new BaseFragment[getFragmentNum()];

        int fragmentIndex = -1;
        for (int tabIndex = 0; tabIndex < pageNum; tabIndex++) {
            fragmentIndex++;
            // Stops once every fragment slot is filled, so no write goes past the array.
            if (fragmentIndex >= getFragmentNum()) {
                return;
            }
            if (tabConfigs.get(tabIndex).getIsPopPage() == 1) { // 跳过弹窗类型
                // Undoes this tab's increment, so the next real page reuses the slot.
                fragmentIndex--;
                continue;
            }
            if ("native".equals(tabConfigs.get(tabIndex).getPageType())) {
                String routerName = "";
                // A native tab without extra data asks the provider for the empty route.
                if (tabConfigs.get(tabIndex).getExtra() != null) {
                    routerName = tabConfigs.get(tabIndex).getExtra().getRoutePath();
                }
                fragments[fragmentIndex] = FragmentProvider.getInstance().getFragmentByRoute(routerName);
            } else if ("online".equals(tabConfigs.get(tabIndex).getPageType())) {
                fragments[fragmentIndex] = WebViewFragment.newInstance(tabConfigs.get(tabIndex).getExtra().getOnlineUrl());
                ((WebViewFragment) fragments[fragmentIndex]).setHomePage(true);
                ((WebViewFragment) fragments[fragmentIndex]).setMenuInfo(tabConfigs.get(tabIndex).getPageCode(), tabConfigs.get(tabIndex).getParams().getDisplayName());
            } else if ("rn".equals(tabConfigs.get(tabIndex).getPageType())) {
                String reactNativeRouterName = "/reactnative/reactnativefragment";
                BaseFragment reactNativeFragment = (BaseFragment) ARouter.getInstance().build(reactNativeRouterName).navigation();
                Bundle bundle = new Bundle();
                // The bundle path is prefixed with the tab index, matching the per-tab asset
                // folder used by offline pages.
                bundle.putString("js_bundle_file", tabIndex + "/" + tabConfigs.get(tabIndex).getExtra().getResourceAndroidPath());
                bundle.putString("start_component", tabConfigs.get(tabIndex).getExtra().getResourceAndroidName());
                // When the router returns no fragment, an error page fills the slot, so the slot
                // is never left null.
                if (reactNativeFragment != null) {
                    reactNativeFragment.setArguments(bundle);
                    fragments[fragmentIndex] = reactNativeFragment;
                } else {
                    fragments[fragmentIndex] = ErrorFragment.newInstance();
                }
            } else if ("offline".equals(tabConfigs.get(tabIndex).getPageType())) {
                String url = "file:///android_asset/" + tabIndex + "/"
                        + tabConfigs.get(tabIndex).getExtra().getResourcePath();
                fragments[fragmentIndex] = WebViewFragment.newInstance(url);
                ((WebViewFragment) fragments[fragmentIndex]).setHomePage(true);
                ((WebViewFragment) fragments[fragmentIndex]).setMenuInfo(tabConfigs.get(tabIndex).getPageCode(), tabConfigs.get(tabIndex).getParams().getDisplayName());
            } else {
                // Unknown page types still take a slot and a map entry, showing an error page.
                fragments[fragmentIndex] = ErrorFragment.newInstance();
            }
            // Only tabs that reach this line are mapped, so popup tabs have no key.
            fragmentIndexMap.put(tabIndex + "", fragmentIndex);
        }
    }

    /**
     * 获取底部导航中需要渲染Fragment的页面数量（不含气泡类型）
     *
     * @return Fragment页面数量
     */
    private int getFragmentNum() {
        int num = 0;
        // Returns 0 for a null or empty list.
        if (tabConfigs == null || tabConfigs.size() <= 0) return num;
        for (HippiusConfig.Function function : tabConfigs) {
            if (function.getIsPopPage() == 0)
                num++;
        }
        return num;
    }

    /**
     * Takes a tab index as a string and returns its fragment position, or -1 for popup or unknown
     * tabs.
     */
    public int getPageCurrentIndex(String pageKey) {
        if (fragmentIndexMap != null && fragmentIndexMap.containsKey(pageKey)) {
            return fragmentIndexMap.get(pageKey);
        }
        return -1;
    }

    /**
     * Returns the tab index, not the fragment position, of the first config whose page code equals
     * `cur`. `cur` must be non-null.
     */
    public int getPageIndex(String cur) {
        if (tabConfigs == null || tabConfigs.size() <= 0) return -1;
        for (int i = 0; i < tabConfigs.size(); i++) {
            if (cur.equals(tabConfigs.get(i).getPageCode())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Fragment getItem(int position) {
        // `position` is a fragment position from the pager, not a tab index.
        return fragments[position];
    }

    @Override
    public int getCount() {
        if (fragmentIndexMap == null) return 0;
        // Equals the number of fragments built, because each built fragment adds one map entry.
        return fragmentIndexMap.size();
    }

    /**
     * `position` is a tab index, popup tabs included. Popup tabs get an icon-only layout, and
     * other tabs get an icon plus a title.
     */
    public View getCustomView(int position) {
        View view = null;
        boolean isPop = false;
        if (tabConfigs != null && tabConfigs.size() > position && tabConfigs.get(position).getIsPopPage() == 1) {
            isPop = true;
        }
        if (isPop) {
            if (!PAGE_LOCATION_BIG.equals(tabIconLocation[position])) { // 小图标
                view = LayoutInflater.from(mContext).inflate(R.layout.main_item_small, null);
                ImageView iv_tab = (ImageView) view.findViewById(R.id.iv_tab);//图标
                if (!StringUtils.isEmpty(tabPopIcon[position])) {
                    iv_tab.setImageResource(Utils.getDrawableResId(tabPopIcon[position], mContext));
                }
            } else { // 大图标
                view = LayoutInflater.from(mContext).inflate(R.layout.main_item_big, null);
                ImageView iv_tab = (ImageView) view.findViewById(R.id.iv_tab);//图标
                if (!StringUtils.isEmpty(tabPopIcon[position])) {
                    iv_tab.setImageResource(Utils.getDrawableResId(tabPopIcon[position], mContext));
                }
            }
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.main_item_tab, null);
            ImageView iv_tab = (ImageView) view.findViewById(R.id.iv_tab);//图标
            TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);//底部文字
            String selectKey = null;
            String cacheKey = null;
            // Only these four page codes read cached icon keys; any other code keeps both keys
            // null and falls back to the default selector.
            if ("contact".equals(tabConfigs.get(position).getPageCode())) {
                selectKey = ACache.get(mContext.getApplicationContext()).getAsString("contact_select_icon");
                cacheKey = ACache.get(mContext.getApplicationContext()).getAsString("contact_un_select_icon");
            } else if ("app".equals(tabConfigs.get(position).getPageCode())) {
                selectKey = ACache.get(mContext.getApplicationContext()).getAsString("app_select_icon");
                cacheKey = ACache.get(mContext.getApplicationContext()).getAsString("app_un_select_icon");
            } else if ("me".equals(tabConfigs.get(position).getPageCode())) {
                selectKey = ACache.get(mContext.getApplicationContext()).getAsString("me_select_icon");
                cacheKey = ACache.get(mContext.getApplicationContext()).getAsString("me_un_select_icon");
            } else if ("message".equals(tabConfigs.get(position).getPageCode())) {
                selectKey = ACache.get(mContext.getApplicationContext()).getAsString("message_select_icon");
                cacheKey = ACache.get(mContext.getApplicationContext()).getAsString("message_un_select_icon");
            }

            // Both the selected and the unselected key must be present; if either is missing, the
            // bundled selector is used for both states.
            if (StringUtils.isEmpty(selectKey) || StringUtils.isEmpty(cacheKey)) { // 缓存中没有有效值时，使用默认图片
                iv_tab.setImageDrawable(pageIcons[position]);
            } else {
                StateListDrawable drawable = new StateListDrawable();
                //设置选中一个状态
                BitmapDrawable selectDrawable = new BitmapDrawable(Hippius.getApplicationContext().getResources(), ACache.get(mContext.getApplicationContext()).getAsBitmap(selectKey));
                drawable.addState(new int[]{android.R.attr.state_selected}, selectDrawable);
                //设置没有选中一个状态
                BitmapDrawable unSelectDrawable = new BitmapDrawable(Hippius.getApplicationContext().getResources(), ACache.get(mContext.getApplicationContext()).getAsBitmap(cacheKey));
                // The negated attribute matches the unselected state, so the two bitmaps swap as
                // the tab's selection changes.
                drawable.addState(new int[]{-android.R.attr.state_selected}, unSelectDrawable);
                iv_tab.setImageDrawable(drawable);
            }
            tv_tab.setText(pageTitles[position]);
        }
        return view;
    }


    /**
     * Reloads the selector icons and reapplies them, with the text color, to each existing tab
     * view. Every tab must have a custom view holding `iv_tab` and `tv_tab`.
     */
    public void resetAppTheme(TabLayout tabLayout) {
        initPageIcons();
        int tabCount = tabLayout.getTabCount();
        LogUtils.e(TAG, tabCount + "=======");
        for (int i = 0; i < tabCount; i++) {
            View view = tabLayout.getTabAt(i).getCustomView();
            ImageView iv_tab = (ImageView) view.findViewById(R.id.iv_tab);
            // The tab layout's index is used directly as the tab index into `pageIcons`.
            iv_tab.setImageDrawable(pageIcons[i]);
            TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);
            tv_tab.setTextColor(tabTextColor);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        for (int tabIndex = 0; tabIndex < pageNum; tabIndex++) {
            if (getPageCurrentIndex(tabIndex + "") == position) {
                return pageTitles[tabIndex];
            }
        }
        return pageTitles[position];
    }
}
