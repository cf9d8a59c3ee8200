/*
 * Hosts a tabbed pager of download pages. On binding it reads an optional page code from the
 * launching intent, asks the presenter to initialise and subscribes to download events on the main
 * thread. The presenter answers through onPageApplications, which builds the pager adapter, ties
 * the tabs to the pager and jumps to the tab whose page code matches. A download event with status
 * 2 makes the presenter rebuild its application cache, which getCacheApplicationByMenuId reads
 * from. The event subscription is held in a CompositeDisposable that onDestroy clears.
 */
package com.zennomex.applications.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.applications.R;
import com.zennomex.applications.R2;
import com.zennomex.applications.adapter.DownloadPagerAdapter;
import com.zennomex.applications.presenter.DownloadActPresenter;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.bean.PageApplications;
import com.zennomex.baselibrary.greendao.bean.TApplication;
import com.zennomex.baselibrary.rxbus.AppDownloadEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.HeaderBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

@Route(path = "/apps/downloadactivity")
public class DownloadActivity extends BaseActivity<DownloadActPresenter, IDownloadActivity> implements IDownloadActivity {
    private static final String TAG = DownloadActivity.class.getSimpleName();
    @BindView(R2.id.tab_menu)
    TabLayout tabMenu;
    @BindView(R2.id.vp_pager)
    ViewPager vpPager;
    @BindView(R2.id.header_bar)
    HeaderBar headerBar;
    private String pageCode;
    private DownloadPagerAdapter pagerAdapter;
    /**
     * Holds the event-bus subscription made in onBindView so onDestroy can end it along with the
     * activity.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * pageCode may be null; then onPageApplications selects no tab and the pager keeps its
     * starting page.
     */
    public static void startActivity(Activity activity, @Nullable String pageCode) {
        Intent intent = new Intent(activity, DownloadActivity.class);
        // The "PAGE_CODE" key must stay the same as the one readIntent reads.
        intent.putExtra("PAGE_CODE", pageCode);
        activity.startActivity(intent);
    }

    @Override
    protected Object setLayout() {
        return R.layout.app_activity_download;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        // pageCode is read before the presenter starts, because onPageApplications reads it when
        // the presenter reports the pages.
        readIntent();
        getPresenter().init();
        headerBar.setIvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDownloadSetActivity.startActivity(DownloadActivity.this);
            }
        });
        // Events reach onDownloadUpdate on the main thread, and the returned disposable is kept so
        // onDestroy can clear it.
        compositeDisposable.add(RxBus.get().register(AppDownloadEvent.class,
                AndroidSchedulers.mainThread(), new Consumer<AppDownloadEvent>() {
                    @Override
                    public void accept(AppDownloadEvent appDownloadEvent) throws Exception {
                        DownloadActivity.this.onDownloadUpdate(appDownloadEvent);
                    }
                }));
    }

    private void readIntent() {
        pageCode = getIntent().getStringExtra("PAGE_CODE");
    }

    private void onDownloadUpdate(AppDownloadEvent event) {
        // Only status 2 triggers a reload of the presenter's cache; every other status is ignored
        // here.
        if (event.getStatus() == 2) {
            getPresenter().initAppCacheList();
        }
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    /**
     * Delegates straight to the presenter, so the result is whatever its cache holds for that menu
     * id.
     */
    public TApplication getCacheApplicationByMenuId(String menuId){
        return getPresenter().getCacheApplicationByMenuId(menuId);
    }

    @Override
    protected DownloadActPresenter createPresenter() {
        return new DownloadActPresenter();
    }

    @Override
    protected IDownloadActivity createView() {
        return this;
    }

    @Override
    public void onPageApplications(ArrayList<PageApplications> list) {
        pagerAdapter = new DownloadPagerAdapter(this, getSupportFragmentManager(), list);
        vpPager.setAdapter(pagerAdapter);
        tabMenu.setupWithViewPager(vpPager);
        // The limit equals the page count, so neighbouring pages are kept alive instead of
        // recreated; with 3 pages the limit is 3.
        vpPager.setOffscreenPageLimit(list.size());
        tabMenu.setupWithViewPager(vpPager);

        // Runs after setupWithViewPager, which rebuilds the tabs from the adapter. Each tab gets
        // the adapter's custom view, and only index 0 is passed true, matching the pager's first
        // page.
        for (int i = 0; i < tabMenu.getTabCount(); i++) {
            tabMenu.getTabAt(i).setCustomView(pagerAdapter.getCustomView(i, i == 0));
        }
        // Later tab changes are passed to the adapter's own listener.
        tabMenu.addOnTabSelectedListener(pagerAdapter.onTabSelectedListener);
        // When no page code was given, no tab is selected here.
        if (pageCode != null) {
            int position = getPageCodePosition(list);
            vpPager.setCurrentItem(position);
        }
    }

    @Override
    public String getTabName(String name) {
        return Utils.getString(name, getApplicationContext());
    }

    /**
     * Returns the index of the first entry whose page code equals pageCode, or 0 when none
     * matches. For codes [a, b, c], "b" gives 1 and "z" gives 0. The caller checks that pageCode
     * is non-null.
     */
    private int getPageCodePosition(ArrayList<PageApplications> list) {
        for (int i = 0; i < list.size(); i++) {
            if (pageCode.equals(list.get(i).getPageCode())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        // clear disposes the RxBus subscription, so the event consumer is not called after this
        // point.
        if (compositeDisposable != null)
            compositeDisposable.clear();
        super.onDestroy();
    }
}
