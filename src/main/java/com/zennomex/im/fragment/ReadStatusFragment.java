/*
 * Hosts a tab bar over a pager whose pages draw on a MessageReadList's read and unread users. init
 * builds a ReadPagerAdapter around this fragment's own MessageReadList. setMessageReadList later
 * copies new lists into that same object, refreshes the adapter and rebuilds each tab's custom
 * view, so it must run after onBindView has created the adapter.
 */
package com.zennomex.im.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.fragment.IBaseFragment;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.adapter.ReadPagerAdapter;
import com.zennomex.im.model.MessageReadList;

public class ReadStatusFragment extends BaseFragment {

    public static final String EXTRA_READ = "extra_read";
    @BindView(R2.id.tab_menu)
    TabLayout        tabMenu;
    @BindView(R2.id.vp_pager)
    ViewPager        viewPager;
    private ReadPagerAdapter pagerAdapter;
    /**
     * Created up front and never replaced, so the adapter built in init keeps seeing updates.
     */
    private MessageReadList  messageReadList = new MessageReadList();

    public ReadStatusFragment() {
    }


    public static ReadStatusFragment newInstance() {
        ReadStatusFragment fragment = new ReadStatusFragment();
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_fr_read_status;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseFragment createView() {
        return null;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        init();
    }

    private void init() {
        pagerAdapter = new ReadPagerAdapter(getContext(), getChildFragmentManager(), messageReadList);
        viewPager.setAdapter(pagerAdapter);
        tabMenu.setupWithViewPager(viewPager);

    }

    public void setMessageReadList(MessageReadList messageReadList) {
        // The values are copied into the existing object instead of swapping out the reference the
        // adapter holds.
        this.messageReadList.setReadUsers(messageReadList.getReadUsers());
        this.messageReadList.setUnReadUsers(messageReadList.getUnReadUsers());
        pagerAdapter.notifyDataSetChanged();
        for (int i = 0; i < tabMenu.getTabCount(); i++) {
            // The second argument is true only for index 0, which marks the first tab as selected.
            tabMenu.getTabAt(i).setCustomView(pagerAdapter.getCustomView(i, i == 0));
        }
        tabMenu.addOnTabSelectedListener(pagerAdapter.onTabSelectedListener);
    }

}
