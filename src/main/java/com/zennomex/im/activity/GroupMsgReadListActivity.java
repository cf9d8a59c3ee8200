/*
 * Opened through startActivity with a group id and a parcelled message, it starts two requests at
 * once: the IM read list for that message and the group info from the REST service. Each answer is
 * stored in a field and then calls show. Because show waits for both, the answers may arrive in
 * either order. Until the IM answers, the read ids are the message's own read list, and an IM
 * error keeps them. The group-info subscription is disposed in onDestroy.
 */
package com.zennomex.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.ResultCallback;
import com.zennomex.im.fragment.ReadStatusFragment;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.model.MessageReadList;
import com.zennomex.im.model.MessageType;
import com.zennomex.im.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Which members of the group have read one of the user's messages: the group's members, less the
 * sender, split by the message's read list (as the IM reports it).
 */
public class GroupMsgReadListActivity extends BaseActivity {
    /**
     * Both keys are written in startActivity and read back in onBindView, so the two places must
     * use the same names.
     */
    private static final String EXTRA_TARGET_ID = "extra_target_id";
    private static final String EXTRA_MESSAGE = "extra_message";

    private ReadStatusFragment readStatusFragment;
    private MessageType mMessage;
    private ArrayList<String> mReadIds;
    /**
     * A separate flag is needed because mReadIds may already be non-null from the message before
     * the IM answers, and it stays that way on error. Its null-ness cannot tell whether the answer
     * came.
     */
    private boolean mReadIdsAnswered;
    private IMGroupInfo mGroupInfo;
    private Disposable disposable;

    public static void startActivity(Context context, String targetId, MessageType message) {
        Intent intent = new Intent(context, GroupMsgReadListActivity.class);
        intent.putExtra(EXTRA_TARGET_ID, targetId);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.startActivity(intent);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.him_aty_bullet_read;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        String targetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
        mMessage = getIntent().getParcelableExtra(EXTRA_MESSAGE);
        // These ids seed the list from the message itself. They are kept if the IM call fails,
        // since onError leaves mReadIds untouched.
        mReadIds = mMessage.getReadList();
        readStatusFragment = ReadStatusFragment.newInstance();
        loadRootFragment(R.id.flt_container, readStatusFragment);
        // The loading state is dismissed in show once both answers are in, or in the group-info
        // error handler.
        showLoading();
        HandIM.getInstance().getGroupMsgReadList(targetId, mMessage, new ResultCallback<ArrayList<String>>() {
            @Override
            public void onSuccess(int code, ArrayList<String> readIds) {
                mReadIds = readIds;
                mReadIdsAnswered = true;
                show();
            }

            @Override
            public void onError(int code, String message) {
                // An error still counts as an answer, so the list can be built from the seeded
                // ids.
                mReadIdsAnswered = true;
                show();
            }
        });
        // This runs alongside the IM request. Results are observed on the main thread, so show and
        // the fragment update run on the UI thread for this path.
        disposable = RetrofitClient.getInstance().getService(ApiService.class).getGroupInfo(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    mGroupInfo = info;
                    show();
                }, e -> {
                    // On failure mGroupInfo stays null, so show never builds a list and only the
                    // toast appears.
                    dismissLoading();
                    Toast(e.getMessage());
                });
    }

    private void show() {
        // Both answers (read ids, group info) are in before the list is handed on, once.
        if (!mReadIdsAnswered || mGroupInfo == null || mGroupInfo.getUsers() == null) return;
        dismissLoading();
        MessageReadList list = new MessageReadList();
        // getUsers maps to lists of users, and every list is walked. Example: members A, B, C,
        // sender A, read ids [B] gives read [B] and unread [C].
        for (ArrayList<IMGroupInfo.User> users : mGroupInfo.getUsers().values()) {
            for (IMGroupInfo.User user : users) {
                // Only the sender is left out. A user with a null id is not skipped; it is listed
                // as unread unless mReadIds contains null.
                if (user.getUserId() != null && user.getUserId().equals(mMessage.getSenderId())) continue;
                // With a null mReadIds, where neither the message nor the IM gave a list, every
                // member is listed as unread.
                boolean read = mReadIds != null && mReadIds.contains(user.getUserId());
                (read ? list.getReadUsers() : list.getUnReadUsers()).add(user);
            }
        }
        readStatusFragment.setMessageReadList(list);
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the group-info callbacks from running show on a destroyed activity.
        if (disposable != null) disposable.dispose();
        super.onDestroy();
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter. It calls HandIM and the service directly.
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
