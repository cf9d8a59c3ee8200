/*
 * Lets the user pick a group member to take over the group. It hosts GroupMembersListFragment for
 * the group id from the intent, passing a one-item list that holds the current user's id. Tapping
 * a member calls the presenter's transferGroup. The outcome comes back through onTransferGroup,
 * which either finishes with RESULT_OK or toasts the error. The other selection callbacks have
 * empty bodies.
 */
package com.zennomex.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.R;
import com.zennomex.im.fragment.GroupMembersListFragment;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.presenter.GroupTransferActPresenter;

import java.util.ArrayList;

public class GroupTransferActivity extends BaseActivity<GroupTransferActPresenter,IGroupTransferAct>
        implements IGroupTransferAct,IGroupSelectAct {

    private GroupMembersListFragment fragment;

    public static void startActivity(Activity activity, String mTargetId, int requestCode) {
        Intent intent = new Intent(activity, GroupTransferActivity.class);
        // The literal key "targetId" must match the one readIntent reads.
        intent.putExtra("targetId", mTargetId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    private String mTargetId;
    private String mUserId;
    @Override
    protected Object setLayout() {
        return R.layout.him_aty_group_transfer;
    }



    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());

        // Current user id from shared preferences, "" when unset.
        mUserId = SPConfig.getString("sp_userid","");
        IMGroupInfo.User user = new IMGroupInfo.User();
        user.setUserId(mUserId);
        ArrayList<IMGroupInfo.User> list = new ArrayList<>();
        list.add(user);
        fragment = GroupMembersListFragment.newInstance(mTargetId, false, false, false, false, false,list);

        // The fragment fills flt_container and supplies the member taps that reach onItemClick.
        loadRootFragment(R.id.flt_container,fragment);
    }

    private void readIntent(Intent intent) {
        mTargetId = intent.getStringExtra("targetId");
    }

    @Override
    protected GroupTransferActPresenter createPresenter() {
        return new GroupTransferActPresenter();
    }

    @Override
    public void onAllClick() {

    }

    @Override
    public void onSelectAll(ArrayList<IMGroupInfo.User> users) {

    }

    @Override
    public void onItemClick(IMGroupInfo.User user) {
        // A member with an empty user id cannot take the group, so only a toast is shown and the
        // presenter is not called.
        if(StringUtils.isEmpty(user.getUserId())){
            Toast(Utils.getString(R.string.him_no_active));
        } else {
            // The loading indicator stays up until onTransferGroup dismisses it.
            showLoading();
            getPresenter().transferGroup(mTargetId,user.getUserId());
        }
    }

    @Override
    public void onGroupInfo(IMGroupInfo imGroupInfo) {

    }

    @Override
    public void onDelete(IMGroupInfo.User user) {

    }

    @Override
    public void onTransferGroup(boolean success, String msg) {
        // Dismissed on both success and failure.
        dismissLoading();
        if(success){
            // After a 200 ms delay the caller's onActivityResult receives RESULT_OK with
            // EXTRA_RETURN_RESULT set to true.
            new Handler(getMainLooper()).postDelayed(()->{
                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_RETURN_RESULT,true);
                setResult(RESULT_OK,intent);
                finish();
            },200);
        } else {
            // On failure the screen stays open and shows the presenter's message.
            Toast(msg);
        }
    }

    @Override
    protected IGroupTransferAct createView() {
        // The activity itself is the view contract the presenter reports to.
        return this;
    }
}
