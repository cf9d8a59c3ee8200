/*
 * Builds the tabs of the collection page. Each position makes a CollectionFragment for one message
 * type and takes its tab title from the matching string resource.
 */
package com.zennomex.messages.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zennomex.baselibrary.adpter.BaseFragmentPagerAdapter;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.messages.R;
import com.zennomex.messages.fragment.CollectionFragment;

/**
 * My collection by message type: all, text, links (rich text and link messages), images, voice
 * and files.
 */
public class CollectionPagerAdapter extends BaseFragmentPagerAdapter {
    /**
     * TYPES and TITLES are parallel arrays indexed by tab position. getCount follows TYPES, so
     * both arrays must keep the same length and order.
     */
    private static final String[] TYPES = {"all", "TxtMsg", "ImgTextMsg", "ImgMsg", "VcMsg", "FileMsg"};
    private static final int[] TITLES = {R.string.base_all, R.string.msg_collection_text, R.string.msg_collection_link,
            R.string.msg_collection_image, R.string.msg_collection_voice, R.string.msg_collection_file};

    public CollectionPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made on every call, with the type string at this position.
        return CollectionFragment.newInstance(TYPES[position]);
    }

    @Override
    public int getCount() {
        return TYPES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Utils.getString(TITLES[position]);
    }
}
