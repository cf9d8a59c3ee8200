/*
 * Removes one or several members from a group through quitGroup and reports the outcome to the
 * view. deleteUser and deleteUserAll both sort members into a user id list and an employee id
 * list, then hand the request to deleteUsers. The response is read on the main thread. Status 204
 * counts as success and also asks HandIM to refresh the group's info. Any other status, and any
 * thrown error, becomes a failure with a message.
 */
package com.zennomex.im.presenter;

import com.google.gson.Gson;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.dto.GroupCreateInfo;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.im.HandIM;
import com.zennomex.im.activity.IMemberRemoveAct;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class MemberRemoveActPresenter extends BasePresenter<IMemberRemoveAct> {
    private static final String TAG = "MemberRemoveActPresente";
    private ApiService mApiService=RetrofitClient.getInstance().getService(ApiService.class);

    public void deleteUser(String groupId, IMGroupInfo.User users){
        GroupCreateInfo info=new GroupCreateInfo();
        ArrayList<String> userIds= new ArrayList<>();
        ArrayList<String> employeeId= new ArrayList<>();
        // A user id takes priority and the employee id is sent only when the user id is empty. A
        // member with neither adds nothing, leaving both lists empty while the request is still
        // sent.
        if(!StringUtils.isEmpty(users.getUserId())){
            userIds.add(users.getUserId());
        } else if(!StringUtils.isEmpty(users.getEmployeeId())){
            employeeId.add(users.getEmployeeId());
        }
        info.setUserIds(userIds);
        info.setEmployeeId(employeeId);
        deleteUsers(groupId,info);
    }

    public void deleteUserAll(String groupId, ArrayList<IMGroupInfo.User> users){
        GroupCreateInfo info=new GroupCreateInfo();
        ArrayList<String> userIds= new ArrayList<>();
        ArrayList<String> employeeId= new ArrayList<>();
        // The same user-id-first rule applies to each member. Duplicates are not removed, and an
        // empty list still sends a request with two empty id lists.
        for (IMGroupInfo.User user : users) {
            if(!StringUtils.isEmpty(user.getUserId())){
                userIds.add(user.getUserId());
            } else if(!StringUtils.isEmpty(user.getEmployeeId())){
                employeeId.add(user.getEmployeeId());
            }
        }
        info.setUserIds(userIds);
        info.setEmployeeId(employeeId);
        deleteUsers(groupId,info);
    }

    private void deleteUsers(String groupId,GroupCreateInfo info){

        LogUtils.e("MemberRemoveActPresente",new Gson().toJson(info));
        mApiService.quitGroup(groupId, info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(re -> {onRemoveAccept(re,groupId);}, this::onRemoveError);
    }
    /**
     * Only 204 is success. Other codes below 300 read the message from the body, and codes of 300
     * and above read it from the error body. For example, 200 takes the body branch and 403 the
     * error body branch, and both report false.
     */
    private void onRemoveAccept(Response<ResponseBody> re,String groupId) {
        if(re.code()==204){
            getView().onRemove(true,"");
            //刷新群成员
            HandIM.getInstance().refreshGroupInfo(groupId);
        }else if(re.code()<300){
            ResponseBody body=re.body();
            String[] errors = getError(body);
            getView().onRemove(false,errors[1]);
        }else {
            String[] errors = getError(re.errorBody());
            getView().onRemove(false,errors[1]);
        }
    }
    /**
     * Errors thrown by the request arrive here instead of onRemoveAccept. The view gets the same
     * false result, with the second element of getError's result as the message.
     */
    private void onRemoveError(Throwable throwable) {
        String[] errors = getError(throwable);
        getView().onRemove(false, errors[1]);
    }
}
