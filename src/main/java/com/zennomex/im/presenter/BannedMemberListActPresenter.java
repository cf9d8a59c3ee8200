/*
 * Presenter that bans a list of group members in one request. It removes members without a user
 * id, builds an id array from the rest and calls the ban API off the main thread. The view gets
 * onBindMemberFinish with the submitted list on HTTP 204, and false with null for an empty list,
 * any other status code or an error.
 */
package com.zennomex.im.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.im.activity.IBannedMemberListAct;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class BannedMemberListActPresenter extends BasePresenter<IBannedMemberListAct> {
    private ApiService apiService;

    public BannedMemberListActPresenter() {
        this.apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    public void banMemberList(String groupId, ArrayList<IMGroupInfo.User> members) {
        // filterUser removes entries from the caller's own list, so the caller sees them gone too,
        // and this same list is what gets returned on success.
        filterUser(members);
        // If every member was dropped, no request is made and failure is reported at once.
        if(members.size() == 0){
            getView().onBindMemberFinish(false,null);
            return;
        }
        String[] ids = new String[members.size()];
        for (int i = 0; i < members.size(); i++) {
            ids[i] = members.get(i).getUserId();
        }
        apiService.banGroupMember(groupId, ids).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((rep) -> onBannedResult(rep, members), this::onBannedError);
    }

    private void onBannedResult(Response<ResponseBody> body, ArrayList<IMGroupInfo.User> members) {
        // Only HTTP 204 is success; any other status reports failure without the list.
        if (body.code() == 204) {
            getView().onBindMemberFinish(true, members);
        } else {
            getView().onBindMemberFinish(false,null);
        }
    }

    private void onBannedError(Throwable t) {
        getView().onBindMemberFinish(false,null);
    }

    // drops members without a user id
    private void filterUser(ArrayList<IMGroupInfo.User> members){
        Iterator<IMGroupInfo.User> users = members.iterator();
        while (users.hasNext()){
            IMGroupInfo.User user = users.next();
            if(StringUtils.isEmpty(user.getUserId())){
                users.remove();
            }
        }
    }
}
