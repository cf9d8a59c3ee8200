/*
 * Presenter for a group's ban screen: it mutes or unmutes a whole group, lifts the ban on one
 * member and fetches the ban list through the API service. Each request runs on an IO thread and
 * its callback runs on the main thread. Each outcome reaches the view as a success flag, plus the
 * affected user or the ban info where relevant. The two converters map between the group-member
 * and ban-list user models so the screen can pass users between them.
 */
package com.zennomex.im.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.im.activity.IBannedActivity;
import com.zennomex.im.model.GroupBanInfo;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class BannedActPresenter extends BasePresenter<IBannedActivity> {
    private ApiService apiService;

    public BannedActPresenter() {
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    public void banGroup(String groupId) {
        LogUtils.e("Banned", "interface----");
        apiService.banGroup(groupId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBanGroupAccept, this::onBanGroupError);
    }

    private void onBanGroupAccept(Response<ResponseBody> responseBodyResponse) {
        // Only HTTP 204 counts as success; any other status, including 200, reports failure.
        if (responseBodyResponse.code() == 204) {
            getView().onBanGroup(true);
        } else {
            getView().onBanGroup(false);
        }
    }

    private void onBanGroupError(Throwable throwable) {
        LogUtils.e("Banned", "error"+ throwable.getMessage());
        getView().onBanGroup(false);
    }

    public void unBanGroup(String groupId) {
        apiService.unBanGroup(groupId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUnBanGroupAccept, this::onUnBanGroupError);
    }

    private void onUnBanGroupAccept(Response<ResponseBody> responseBodyResponse) {
        if (responseBodyResponse.code() == 204) {
            getView().onUnBanGroup(true);
        } else {
            getView().onUnBanGroup(false);
        }
    }

    private void onUnBanGroupError(Throwable throwable) {
        getView().onUnBanGroup(false);
    }

    public void unBanGroupMember(String groupId, GroupBanInfo.User user) {
        // The API takes an array of ids, so the single user is wrapped in a one-element array.
        String[] members = {user.getId()};
        apiService.unBanGroupMember(groupId, members)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((res) -> onUnBanGroupMemberAccept(res, user), this::onUnBanGroupMemberError);
    }

    private void onUnBanGroupMemberAccept(Response<ResponseBody> body, GroupBanInfo.User user) {
        if (body.code() == 204) {
            getView().onUnBanGroupMember(true, user);
        } else {
            // On failure no user is passed back, so the view cannot tell which member failed.
            getView().onUnBanGroupMember(false, null);
        }
    }

    private void onUnBanGroupMemberError(Throwable e) {
        getView().onUnBanGroupMember(false, null);
    }

    public void queryBanList(String groupId) {
        apiService.queryBanList(groupId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBanList, this::onBanListError);
    }

    private void onBanList(GroupBanInfo groupBanInfo) {
        // Here success comes from the model's isFailed flag rather than the status code; on
        // failure the model's own message goes to the view.
        if (!groupBanInfo.isFailed()) {
            getView().onGroupBanInfo(true, groupBanInfo, "");
        } else {
            getView().onGroupBanInfo(false, null, groupBanInfo.getMessage());
        }
    }

    public ArrayList<GroupBanInfo.User> toBanUser(ArrayList<IMGroupInfo.User> members) {
        ArrayList<GroupBanInfo.User> users = new ArrayList<>();
        for (IMGroupInfo.User m : members) {
            GroupBanInfo.User user = new GroupBanInfo.User();
            user.setId(m.getUserId());
            user.setImageUrl(m.getImageUrl());
            // Only id, avatar URL and name are copied, and the member's name becomes the ban
            // model's real name.
            user.setRealName(m.getName());
            users.add(user);
        }
        return users;
    }

    public ArrayList<IMGroupInfo.User> toGroupUser(ArrayList<GroupBanInfo.User> members) {
        ArrayList<IMGroupInfo.User> users = new ArrayList<>();
        for (GroupBanInfo.User u : members) {
            IMGroupInfo.User user = new IMGroupInfo.User();
            // Only the id is carried over; the other fields of the new group user stay unset.
            user.setUserId(u.getId());
            users.add(user);
        }
        return users;
    }

    private void onBanListError(Throwable e) {
        String[] errors = getError(e);
        // The second entry of getError's result is used as the message for the view.
        getView().onGroupBanInfo(false, null, errors[1]);
    }

}
