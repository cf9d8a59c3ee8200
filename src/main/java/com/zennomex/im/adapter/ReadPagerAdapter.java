/*
 * Serves two ReadListFragment pages for one MessageReadList: page 0 holds the read users and page
 * 1 the unread users, and each tab title shows its list size. The fragments are created once with
 * the adapter. handOver gives them their lists after notifyDataSetChanged and after every
 * finishUpdate, so lists that arrive before the page views exist are delivered later.
 * onTabSelectedListener replaces each tab's custom view to change the title colour.
 */
package com.zennomex.im.adapter;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.R;
import com.zennomex.im.fragment.ReadListFragment;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.model.MessageReadList;

import java.util.ArrayList;

/**
 * Two tabs, read and unread, each listing its members. notifyDataSetChanged hands the lists of the
 * MessageReadList to the pages; the tab titles carry the counts.
 */
public class ReadPagerAdapter extends FragmentPagerAdapter {
    private final Context mContext;
    private final MessageReadList mReadList;
    /**
     * This two-element array backs both getItem and getCount, so the count is always 2 and
     * positions must be 0 or 1.
     */
    private final ReadListFragment[] fragments = {ReadListFragment.newInstance(), ReadListFragment.newInstance()};

    public final TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            tab.setCustomView(null);
            tab.setCustomView(getCustomView(tab.getPosition(), true));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tab.setCustomView(null);
            tab.setCustomView(getCustomView(tab.getPosition(), false));
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    public ReadPagerAdapter(Context context, FragmentManager fm, MessageReadList readList) {
        super(fm);
        mContext = context;
        mReadList = readList;
    }

    private ArrayList<IMGroupInfo.User> users(int position) {
        // Any position other than 0 gets the unread list.
        return position == 0 ? mReadList.getReadUsers() : mReadList.getUnReadUsers();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ArrayList<?> users = users(position);
        // A null list counts as 0, so a title still formats before its list is set.
        return String.format(Utils.getString(position == 0 ? R.string.him_tab_read : R.string.him_tab_unread),
                users == null ? 0 : users.size());
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The lists are handed over after the superclass update; a page without a view yet is
        // skipped here and reached later through finishUpdate.
        handOver();
    }

    /** The pages get their lists once their views exist, also when the lists came first. */
    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        handOver();
    }

    private void handOver() {
        for (int i = 0; i < fragments.length; i++) {
            // A page is skipped while its view is null or its list is null. Because finishUpdate
            // runs after each pager update, the same list can be handed over more than once.
            if (fragments[i].getView() != null && users(i) != null) fragments[i].notifyDataSetChanged(users(i));
        }
    }

    /**
     * Builds a centred TextView from the current page title, in main_color when selected and
     * dark_gray_4d otherwise. Since it is rebuilt on each selection change, the counts in the
     * title are refreshed as well.
     */
    public View getCustomView(int position, boolean selected) {
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setText(getPageTitle(position));
        textView.setTextColor(Utils.getColor(selected ? R.color.main_color : R.color.dark_gray_4d));
        return textView;
    }
}
