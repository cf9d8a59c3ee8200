/*
 * Shows one group's members in GroupMembersListFragment and acts on what the fragment reports
 * through IGroupSelectAct. startActivity passes the group id and the search_history flag as
 * extras, and onBindView reads them before loading the fragment. Group info from the fragment sets
 * the header title. A member tap opens either MemberHistoryActivity or, through ARouter, the
 * employee detail page.
 */
package com.zennomex.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.R;
import com.zennomex.im.fragment.GroupMembersListFragment;
import com.zennomex.im.model.IMGroupInfo;

import java.util.ArrayList;

/**
 * All members of a group, owner first. A tap opens the member's card, or, when opened from the
 * history search, the member's messages in the group.
 */
public class GroupMemberListActivity extends BaseActivity implements IGroupSelectAct {
    private static final String EXTRA_TARGET_ID = "targetId";
    private static final String EXTRA_SEARCH_HISTORY = "search_history";

    private HeaderBar headerBar;

    private String mTargetId;
    private boolean searchHistory;

    /**
     * Opens the plain member list, not the history-search mode.
     */
    public static void startActivity(Activity activity, String targetId) {
        startActivity(activity, targetId, false);
    }

    public static void startActivity(Context context, String targetId, boolean searchHistory) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra(EXTRA_TARGET_ID, targetId);
        intent.putExtra(EXTRA_SEARCH_HISTORY, searchHistory);
        context.startActivity(intent);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_aty_group_at;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        headerBar = findViewById(R.id.header_bar);
        mTargetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
        // Without the extra the list behaves as the plain member list.
        searchHistory = getIntent().getBooleanExtra(EXTRA_SEARCH_HISTORY, false);
        loadRootFragment(R.id.flt_container, GroupMembersListFragment.newInstance(mTargetId, false, false, false, true, false, null));
    }

    @Override
    public void onGroupInfo(IMGroupInfo groupInfo) {
        // The title stays unchanged while the count is null; a count of 8 fills the format
        // argument of the title string.
        if (groupInfo.getCount() != null) {
            headerBar.setTitle(String.format(Utils.getString(R.string.him_total_num_members), groupInfo.getCount()));
        }
    }

    @Override
    public void onItemClick(IMGroupInfo.User user) {
        // In history-search mode the member's messages in this group open instead of the card.
        if (searchHistory) {
            MemberHistoryActivity.startActivity(this, mTargetId, user);
        } else {
            // Sends userId when the member has one, otherwise employeeId, plus the name and a flag
            // marking the request as coming from IM.
            ARouter.getInstance().build("/contact/employeedetail")
                    .withString(user.getUserId() != null ? "userId" : "employeeId", user.getUserId() != null ? user.getUserId() : user.getEmployeeId())
                    .withString("employeeName", user.getName())
                    .withBoolean("extra_from_im", true)
                    .navigation();
        }
    }

    @Override
    public void onDelete(IMGroupInfo.User user) {
    }

    @Override
    public void onSelectAll(ArrayList<IMGroupInfo.User> users) {
    }

    @Override
    public void onAllClick() {
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter or view contract; the fragment does the loading.
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
