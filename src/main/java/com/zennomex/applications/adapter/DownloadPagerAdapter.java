/*
 * Backs a pager with one page per PageApplications entry: each page is a DownloadFragment built
 * from that entry's application list and titled with its page name. The count and titles come
 * straight from the held list.
 */
package com.zennomex.applications.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zennomex.applications.fragment.DownloadFragment;
import com.zennomex.baselibrary.adpter.BaseFragmentPagerAdapter;
import com.zennomex.baselibrary.bean.PageApplications;

import java.util.ArrayList;

public class DownloadPagerAdapter extends BaseFragmentPagerAdapter {
    private ArrayList<PageApplications> mData;

    public DownloadPagerAdapter(Context context, FragmentManager fm,
                                ArrayList<PageApplications> data) {
        super(context, fm);
        mData = data;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment from the application list at that index.
        return DownloadFragment.newInstance(mData.get(position).getApplications());
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mData.get(position).getPageName();
    }
}
