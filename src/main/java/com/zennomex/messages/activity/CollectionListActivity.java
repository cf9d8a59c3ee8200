/*
 * Shows the collection screen as tabbed pages, also reachable through the ARouter path. The pager
 * adapter supplies the pages, each tab's custom view and the tab selection listener; the screen
 * has no presenter or view interface of its own.
 */
package com.zennomex.messages.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.adpter.BaseFragmentPagerAdapter;
import com.zennomex.messages.R;
import com.zennomex.messages.R2;
import com.zennomex.messages.adapter.CollectionPagerAdapter;

@Route(path = "/msg/collection")
public class CollectionListActivity extends BaseActivity {
    @BindView(R2.id.tab_menu)
    TabLayout tabMenu;
    @BindView(R2.id.view_pager)
    ViewPager viewPager;
    private BaseFragmentPagerAdapter pagerAdapter;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, CollectionListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_activity_collection;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        pagerAdapter = new CollectionPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        tabMenu.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager, which creates the tabs from the adapter; tab 0 gets the
        // selected style.
        for (int i = 0; i < tabMenu.getTabCount(); i++) {
            tabMenu.getTabAt(i).setCustomView(pagerAdapter.getCustomView(i, i == 0));
        }
        // The adapter's listener restyles the custom tab views as the selection changes.
        tabMenu.addOnTabSelectedListener(pagerAdapter.onTabSelectedListener);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used by this screen.
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
