/*
 * Shows two FileSelectFragment pages. One is rooted at the app's hippius_im_file folder in its
 * external files dir, created here if needed; the other is rooted at the external storage root.
 * getCustomView builds a centred tab label from each page title, and getSelectedFile gathers the
 * ticked files from both pages.
 */
package com.zennomex.im.adapter;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.filemanager.FileSelectFragment;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Two file pickers: recent files (those sent and received in chats) and all files on the storage.
 */
public class IMFilePageAdapter extends FragmentPagerAdapter {
    private final Context mContext;
    private final FileSelectFragment[] fragments;

    public IMFilePageAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        File recent = new File(Hippius.getApplicationContext().getExternalFilesDir(null), "hippius_im_file");
        // mkdirs leaves an existing folder as it is.
        recent.mkdirs();
        fragments = new FileSelectFragment[]{FileSelectFragment.newInstance(recent),
                FileSelectFragment.newInstance(Environment.getExternalStorageDirectory())};
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // FragmentPagerAdapter may return a fragment restored by the FragmentManager instead of
        // the one built in the constructor. Storing it here makes getSelectedFile read the
        // fragment actually on screen.
        fragments[position] = (FileSelectFragment) item;
        return item;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every position other than 0 gets the all-files title.
        return Utils.getString(position == 0 ? R.string.him_recent_file : R.string.him_all_file);
    }

    public View getCustomView(int position) {
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setText(getPageTitle(position));
        return textView;
    }

    /**
     * The files ticked on both pages.
     */
    public ArrayList<File> getSelectedFile() {
        ArrayList<File> files = new ArrayList<>();
        for (FileSelectFragment fragment : fragments) {
            // Pages whose view does not exist yet are skipped. Picks from the recent page come
            // first in the result.
            if (fragment.getView() != null) files.addAll(fragment.getSelectedList());
        }
        return files;
    }
}
