/*
 * Turns a list of selected employees into a GroupCreateInfo request and either creates a new group
 * or invites the employees into an existing one. Employees with a user id go into userIds, and
 * those with no user id but an employee id go into employeeId, so each employee lands in at most
 * one list. A new group also gets up to four avatars and a name built from the first three names.
 * Both paths report through the view's onGroupCreate on the main thread, and a successful invite
 * also asks HandIM to refresh that group.
 */
package com.zennomex.im.presenter;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.dto.GroupCreateInfo;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.im.HandIM;
import com.zennomex.im.activity.IGroupCreateActivity;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class GroupCreateActPresenter extends BasePresenter<IGroupCreateActivity> {
    private static final String TAG = "GroupCreateActPresenter";

    private ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);

    /**
     * organizationId may be null; the request leaves it unset unless it is non-empty.
     */
    public void createGroup(ArrayList<UnitInfo.Employee> list, @Nullable String organizationId){
        GroupCreateInfo info = new GroupCreateInfo();
        info.setEmployeeId(getEmpList(list));
        info.setUserIds(getUserList(list));
        info.setUserImages(getUserImageList(list));
        info.setName(getGroupName(list));
        if (!StringUtils.isEmpty(organizationId)){
            info.setOrganizationId(organizationId);
        }
        // The full request body is logged as JSON at error level before it is sent.
        LogUtils.e(TAG, new Gson().toJson(info));
        apiService.createGroup(info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGroupCreateResult, this::onGroupCreateError);
    }

    /**
     * A response flagged failed yields no group object, only its message.
     */
    private void onGroupCreateResult(IMGroupInfo imGroupInfo){
        if (!imGroupInfo.isFailed()){
            getView().onGroupCreate(true, imGroupInfo, "");
        }else {
            getView().onGroupCreate(false, null, imGroupInfo.getMessage());
        }
    }

    private void onGroupCreateError(Throwable throwable){
        String[] errors = getError(throwable);
        getView().onGroupCreate(false, null, errors[1]);
    }

    /**
     * Picks employees that are known only by employee id: with a user id of "u1" or a null
     * employee id, the employee is skipped here.
     */
    private ArrayList<String> getEmpList(ArrayList<UnitInfo.Employee> list){
        ArrayList<String> data = new ArrayList<>();
        for (UnitInfo.Employee employee : list){
            if (StringUtils.isEmpty(employee.getUserId()) && employee.getEmployeeId() != null) {
                data.add(employee.getEmployeeId());
            }
        }
        return data;
    }

    /**
     * Complements getEmpList, taking every employee with a non-empty user id, whether or not it
     * also has an employee id.
     */
    private ArrayList<String> getUserList(ArrayList<UnitInfo.Employee> list){
        ArrayList<String> data = new ArrayList<>();
        for (UnitInfo.Employee employee : list){
            if (!StringUtils.isEmpty(employee.getUserId())) {
                data.add(employee.getUserId());
            }
        }
        return data;
    }

    /**
     * Collects the first four non-empty avatars in list order; employees without an avatar are
     * skipped and not counted. With six employees where the second has no avatar, the result holds
     * the avatars of the first, third, fourth and fifth.
     */
    private ArrayList<String> getUserImageList(ArrayList<UnitInfo.Employee> list){
        ArrayList<String> data = new ArrayList<>();
        int size = 0;
        for (UnitInfo.Employee employee : list){
            if (!StringUtils.isEmpty(employee.getAvatar())) {
                data.add(employee.getAvatar());
                ++size;
                if (size == 4){
                    break;
                }
            }
        }
        return data;
    }

    /**
     * Joins the names of at most the first three employees with "、", skipping null names, and
     * stops before any join whose text would pass 50 characters. Names "A", "B", "C", "D" give
     * "A、B、C". The length check always counts a separator, so a first name of exactly 50
     * characters already fails it and the result is empty.
     */
    private String getGroupName(ArrayList<UnitInfo.Employee> list){
        String groupName = "";
        // max ends as the smaller of 3 and the list size, so an empty list gives an empty name.
        int max = 3;
        if (list.size() > 3){
            max = 3;
        }else {
            max = list.size();
        }
        for (int i = 0; i < max; i++){
            String name = list.get(i).getName();
            if (name != null) {
                if ((groupName + "、" + name).length() > 50){
                    break;
                }
                // A separator is added only between names, never before the first name or after a
                // trailing "、".
                if (!StringUtils.isEmpty(groupName) && !groupName.endsWith("、")){
                    groupName = groupName + "、" + name;
                }else {
                    groupName = groupName + name;
                }
            }
        }
        return groupName;
    }

    /**
     * Reuses GroupCreateInfo for an invite: it keeps the existing group's name and sends no
     * avatars. info must be non-null, since its id selects the group and its name is copied.
     */
    public void invite2Group(ArrayList<UnitInfo.Employee> list, String organizationId, IMGroupInfo info){
        GroupCreateInfo createInfo = new GroupCreateInfo();
        createInfo.setEmployeeId(getEmpList(list));
        createInfo.setUserIds(getUserList(list));
        createInfo.setName(info.getName());
        if (!StringUtils.isEmpty(organizationId)){
            createInfo.setOrganizationId(organizationId);
        }
        LogUtils.e(TAG, new Gson().toJson(createInfo));
        apiService.inviteGroup(info.getId(), createInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onGroupInviteResult(response, info),
                        this::onGroupInviteError);
    }

    private void onGroupInviteResult(Response<ResponseBody> response, IMGroupInfo info){
        // On 204 the view receives the info passed in, not server data, and HandIM is told to
        // refresh that group so its cached details pick up the new members.
        if (response.code() == 204){
            getView().onGroupCreate(true, info, "");
            HandIM.getInstance().refreshGroupInfo(info.getId());
        }else {
            // For any other code the error text comes from the body on a 2xx reply and from the
            // error body otherwise.
            String[] errors = getError(response.isSuccessful() ? response.body() : response.errorBody());
            getView().onGroupCreate(false, null, errors[1]);
        }
    }

    private void onGroupInviteError(Throwable throwable){
        String[] errors = getError(throwable);
        getView().onGroupCreate(false, null, errors[1]);
    }
}
