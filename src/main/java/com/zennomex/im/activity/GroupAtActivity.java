/*
 * Lets the user pick members of the group given by targetId and hands the choice back to the
 * calling activity as a result. Callers start it through startActivityForResult; onBindView reads
 * targetId from the intent and then loads a GroupMembersListFragment that leaves out the current
 * user. The IGroupSelectAct callbacks end the screen: a tap or onSelectAll returns a user list
 * under EXTRA_AT_LIST, and onAllClick returns a true EXTRA_AT_ALL flag.
 */
package com.zennomex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.R;
import com.zennomex.im.R2;
import com.zennomex.im.fragment.GroupMembersListFragment;
import com.zennomex.im.model.IMGroupInfo;

import java.util.ArrayList;

/**
 * The IGroupSelectAct callbacks are where a selection ends, and each one that returns data calls
 * setResult with RESULT_OK and then finish.
 */
public class GroupAtActivity extends BaseActivity implements IGroupSelectAct {

    public static final String EXTRA_TARGET_ID = "targetId";
    @BindView(R2.id.header_bar)
    HeaderBar headerBar;

    private String mUserId;
    private String targetId;
    private GroupMembersListFragment fragment;

    /**
     * The caller gets the result back in onActivityResult under requestCode, and readIntent reads
     * targetId back from EXTRA_TARGET_ID.
     */
    public static void startActivityForResult(Activity activity, String targetId, int requestCode){
        Intent intent = new Intent(activity, GroupAtActivity.class);
        intent.putExtra(EXTRA_TARGET_ID, targetId);
        activity.startActivityForResult(intent, requestCode);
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
        // readIntent has to run before init, because init passes targetId to the fragment.
        readIntent(getIntent());

        init();
    }

    private void readIntent(Intent intent){
        targetId = intent.getStringExtra(EXTRA_TARGET_ID);
    }

    private void init(){
        mUserId = SPConfig.getString("sp_userid", "");

        // The handler uses the fragment field, which is only assigned a few lines below; a click
        // cannot run until init has returned on the UI thread.
        headerBar.setTvRightClickListener(this::onRightClick);

        // the current user is excluded from the selectable members
        IMGroupInfo.User user = new IMGroupInfo.User();
        user.setUserId(mUserId);
        ArrayList<IMGroupInfo.User> killList = new ArrayList<>();
        killList.add(user);

        fragment = GroupMembersListFragment.newInstance(targetId, false, false, false, true, true, killList);
        loadRootFragment(R.id.flt_container, fragment);
    }

    private void onRightClick(View view){
        fragment.updateArguments(false, true);
    }

    @Override
    public void onDelete(IMGroupInfo.User user) {

    }

    @Override
    public void onSelectAll(ArrayList<IMGroupInfo.User> selectUsers) {
        Intent intent = new Intent();
        // The users go in as a parcelable list, so the caller reads them with
        // getParcelableArrayListExtra.
        intent.putParcelableArrayListExtra("EXTRA_AT_LIST", selectUsers);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(IMGroupInfo.User user) {
        // A member with no user id is not returned: a toast is shown and the screen stays open
        // with no result set.
        if(user.getUserId() == null){
            Toast(Utils.getString(R.string.him_no_active));
            return;
        }

        // A single tap returns a one-element list under the same key as onSelectAll, so the caller
        // can handle both cases the same way.
        ArrayList<IMGroupInfo.User> selectUsers = new ArrayList<>();
        selectUsers.add(user);
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("EXTRA_AT_LIST", selectUsers);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAllClick() {
        Intent intent = new Intent();
        // Selecting everyone returns only a flag and no member list, so the caller tells this case
        // apart by EXTRA_AT_ALL.
        intent.putExtra("EXTRA_AT_ALL", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onGroupInfo(IMGroupInfo groupInfo) {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
