/*
 * Builds tab views for a fragment pager and restyles them when the selection changes.
 * getCustomView inflates one tab view holding a title and an indicator bar, styled as selected or
 * not. The public onTabSelectedListener applies the same two styles to a tab's custom view as that
 * tab gains or loses selection. Both look up tv_title and nav_bar by id, so they assume the tab
 * view came from the base_custom_pager_nav layout.
 */
package com.zennomex.baselibrary.adpter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.utils.Utils;

public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Used only to inflate tab views, and kept for as long as the adapter lives.
     */
    private Context mContext;

    public BaseFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    /**
     * Returns a new tab view titled with getPageTitle(position). When selected is true the title
     * is 16 sp bold dark text and the indicator is shown; otherwise it is 14 sp normal gray text
     * and the indicator is removed from layout.
     */
    public View getCustomView(int position, boolean selected) {
        // Inflated without a parent, so the caller decides where the view is attached.
        View customView = LayoutInflater.from(mContext).inflate(R.layout.base_custom_pager_nav, null);
        TextView tvTitle = customView.findViewById(R.id.tv_title);
        View indicator = customView.findViewById(R.id.nav_bar);
        if (R.color.message_page_color > 0) {
            indicator.setBackgroundColor(Utils.getColor(R.color.message_page_color));
        }
        tvTitle.setText(getPageTitle(position));
        if (selected) {
            tvTitle.setTextSize(16);
            tvTitle.setTextColor(Utils.getColor(R.color.dark_gray_4d));
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            indicator.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setTextSize(14);
            tvTitle.setTextColor(Utils.getColor(R.color.gray_9b));
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            indicator.setVisibility(View.GONE);
        }
        return customView;
    }

    /**
     * These styles must match the selected and unselected branches of getCustomView, or a tab
     * would change its look on its first selection change. Tabs without a custom view are skipped,
     * and reselecting a tab changes nothing.
     */
    public TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView tvTitle = customView.findViewById(R.id.tv_title);
                View indicator = customView.findViewById(R.id.nav_bar);
                tvTitle.setTextColor(Utils.getColor(R.color.dark_gray_4d));
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvTitle.setTextSize(16);
                indicator.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View customView = tab.getCustomView();
            if (customView != null) {
                TextView tvTitle = customView.findViewById(R.id.tv_title);
                View indicator = customView.findViewById(R.id.nav_bar);
                tvTitle.setTextColor(Utils.getColor(R.color.gray_9b));
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvTitle.setTextSize(14);
                indicator.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };
}
