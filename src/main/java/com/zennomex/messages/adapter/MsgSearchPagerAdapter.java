/*
 * Supplies the five search tabs to a ViewPager. getItem builds a fresh fragment for a position,
 * and instantiateItem keeps whatever fragment it returns in fragments, indexed by tab. search
 * forwards a key to each kept tab whose view exists. getPosition maps a section title from the all
 * tab back to a tab index by comparing resolved strings.
 */
package com.zennomex.messages.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.zennomex.baselibrary.adpter.BaseFragmentPagerAdapter;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.messages.R;
import com.zennomex.messages.fragment.AllSearchFragment;
import com.zennomex.messages.fragment.ChannelSearchFragment;
import com.zennomex.messages.fragment.ContactSearchFragment;
import com.zennomex.messages.fragment.GroupSearchFragment;
import com.zennomex.messages.fragment.IMSearchFragment;
import com.zennomex.messages.fragment.ISearchFragment;

/**
 * The tabs of the message search: all, contacts, groups, chat history and channels. The section
 * titles of the "all" tab are these tab titles, so getPosition finds a section's tab.
 */
public class MsgSearchPagerAdapter extends BaseFragmentPagerAdapter {
    /**
     * The order fixes the tab positions and must match the cases in getItem: 0 all, 1 contacts, 2
     * groups, 3 chat history, 4 channels.
     */
    private static final int[] TITLES = {R.string.base_all, R.string.base_contact, R.string.base_group,
            R.string.base_conversation_history, R.string.base_ent_channel};

    private ISearchFragment[] fragments = new ISearchFragment[TITLES.length];

    public MsgSearchPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position outside 1 to 4, including 0, gives the all tab.
        switch (position) {
            case 1:
                return ContactSearchFragment.newInstance();
            case 2:
                return GroupSearchFragment.newInstance();
            case 3:
                return IMSearchFragment.newInstance();
            case 4:
                return ChannelSearchFragment.newInstance();
            default:
                return AllSearchFragment.newInstance();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The fragment returned here is cast and kept by position for search. A fragment that is
        // not an ISearchFragment would throw at this cast.
        Object fragment = super.instantiateItem(container, position);
        fragments[position] = (ISearchFragment) fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Utils.getString(TITLES[position]);
    }

    /**
     * The tab titled title, or -1.
     */
    public int getPosition(String title) {
        for (int i = 0; i < TITLES.length; i++) {
            // Resolved strings are compared, so a section header matches only if it uses the same
            // string resource. For example, the contacts title gives 1.
            if (Utils.getString(TITLES[i]).equals(title)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches key in every tab whose view exists; a tab made later searches the key itself.
     */
    public void search(String key) {
        for (ISearchFragment fragment : fragments) {
            // A tab with no view yet is skipped. When its view is created later,
            // BaseSearchFragment.onViewCreated reads the activity's key instead.
            if (fragment != null && ((Fragment) fragment).getView() != null) {
                fragment.search(key);
            }
        }
    }
}
