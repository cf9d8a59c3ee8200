/*
 * Lets the user pick group members to ban and returns them to the caller. The group id and the
 * caller's user list are read from the intent and handed to a GroupMembersListFragment. When the
 * fragment reports a selection through onSelectAll, the presenter bans those members.
 * onBindMemberFinish then finishes with RESULT_OK and the users under Intent.EXTRA_RETURN_RESULT.
 * The other IGroupSelectAct callbacks are empty here.
 */
package com.zennomex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.fragment.GroupMembersListFragment;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.presenter.BannedMemberListActPresenter;

import java.util.ArrayList;

public class BannedMemberListActivity extends BaseActivity<BannedMemberListActPresenter, IBannedMemberListAct> implements IBannedMemberListAct, IGroupSelectAct {
    public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_BAN_LIST = "ban_user_list";

    @BindView(R2.id.header_bar)
    HeaderBar headerBar;


    private String mGroupId;
    private ArrayList<IMGroupInfo.User> banUserList;
    private GroupMembersListFragment fragment;

    /**
     * The user list travels as a parcelable array-list extra. requestCode comes back to the
     * caller's onActivityResult.
     */
    public static void startActivityForResult(Activity activity, String groupId, ArrayList<IMGroupInfo.User> userList, int requestCode) {
        Intent intent = new Intent(activity, BannedMemberListActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putParcelableArrayListExtra(EXTRA_BAN_LIST, userList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_aty_banned_member_list;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        // The fragment receives the list read from the intent. It is kept in a field so
        // onBindMemberFinish can end its loading state.
        fragment = GroupMembersListFragment.newInstance(mGroupId, false, true, false, true, false, banUserList);
        loadRootFragment(R.id.flt_container, fragment);
    }

    private void readIntent(Intent intent) {
        mGroupId = intent.getStringExtra(EXTRA_GROUP_ID);
        banUserList = intent.getParcelableArrayListExtra(EXTRA_BAN_LIST);
    }

    @Override
    public void onBindMemberFinish(boolean isSuccess, ArrayList<IMGroupInfo.User> userList) {
        // Loading is ended on both outcomes. On failure no result is set and the screen stays
        // open.
        fragment.finishLoading();
        if (isSuccess) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT, userList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected BannedMemberListActPresenter createPresenter() {
        return new BannedMemberListActPresenter();
    }

    @Override
    public void onGroupInfo(IMGroupInfo info) {

    }

    @Override
    public void onItemClick(IMGroupInfo.User user) {

    }

    @Override
    public void onDelete(IMGroupInfo.User user) {

    }

    @Override
    public void onSelectAll(ArrayList<IMGroupInfo.User> users) {
        // The selected users go to the presenter, and the outcome returns through
        // onBindMemberFinish.
        getPresenter().banMemberList(mGroupId, users);

    }

    @Override
    public void onAllClick() {

    }

    @Override
    protected IBannedMemberListAct createView() {
        return this;
    }
}
