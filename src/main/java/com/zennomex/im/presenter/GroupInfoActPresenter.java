/*
 * Backs a group info screen. It holds the current user's id, read once from SPConfig, and the
 * group set through setIMGroupInfo. From these it derives owner and open-invite flags, a trimmed
 * member preview and the members converted for an employee picker. It also sends group actions
 * (dissolve or quit, avatar upload and update, toggling open invite and new-member history, saving
 * to or deleting from contacts), each on an IO thread with results on the main thread.
 * setIMGroupInfo must come before getTenantId, getUnSelectableList or any group request, because
 * these use mIMGroupInfo without a null check. Each response handler treats 204 as success and
 * reads error text from the body for other codes below 300 and from the error body otherwise.
 */
package com.zennomex.im.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.net.RetrofitUploadClient;
import com.zennomex.baselibrary.utils.FileUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.R;
import com.zennomex.im.activity.IGroupInfoActivity;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 群组信息
 */
public class GroupInfoActPresenter extends BasePresenter<IGroupInfoActivity> {
    private static final String TAG = "GroupInfoActPresenter";

    /**
     * Read only in the constructor, so a later change to the stored id is not seen by this
     * presenter; it defaults to "" and is never null.
     */
    private String mUserId;

    private IMGroupInfo mIMGroupInfo;

    private ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);
    /**
     * A separate client used only for the image upload; all other calls go through apiService.
     */
    private ApiService uploadService = RetrofitUploadClient.getInstance().getService(ApiService.class);

    public GroupInfoActPresenter() {
        mUserId = SPConfig.getString("sp_userid", "");
    }

    public void setIMGroupInfo(IMGroupInfo imGroupInfo){
        mIMGroupInfo = imGroupInfo;
    }

    /**
     * Appends each group of users in the map's insertion order and caps the preview: 3 for the
     * owner, 4 for a non-owner when open invite is on, 5 otherwise. For an owner whose first key
     * holds 2 users and second holds 4, the list reaches 6 after the second key, is cut to 3 and
     * the loop stops.
     */
    public ArrayList<IMGroupInfo.User> getHomePageUsers(){
        if (mIMGroupInfo != null){
            ArrayList<IMGroupInfo.User> beanList = new ArrayList<>();
            LinkedHashMap<String, ArrayList<IMGroupInfo.User>> userMap = mIMGroupInfo.getUsers();
            if (userMap == null) return new ArrayList<>();
            for(Iterator it = userMap.keySet().iterator(); it.hasNext();) {
                String key = (String) it.next();
                beanList.addAll(userMap.get(key));
                if (isGroupOwner() && beanList.size() >= 3){
                    subList(beanList, 3);
                    break;
                }
                if (isOpenInvite() && !isGroupOwner() && beanList.size() >= 4){
                    subList(beanList, 4);
                    break;
                }
                // The 5-user cap does not break the loop: later keys are still appended and
                // trimmed again, so the result never exceeds 5.
                if (beanList.size() > 5){
                    subList(beanList, 5);
                }
            }
            return beanList;
        }
        return new ArrayList<>();
    }

    /**
     * Trims data in place to its first size elements by removing index size repeatedly: 7 elements
     * with size 5 give right = 2, two removals at index 5, and 5 elements left. Nothing changes
     * when data is already at or below size.
     */
    private void subList(ArrayList<IMGroupInfo.User> data, int size){
        if (data.size() <= size){
            return;
        }
        int right = data.size() - size;
        for (int i = 0; i < right; i++){
            data.remove(size);
        }
    }
    
    /**
     * Owner means the stored user id equals the group's createdBy; with no group set, the answer
     * is false.
     */
    public boolean isGroupOwner(){
        if (mIMGroupInfo != null) return mUserId.equals(mIMGroupInfo.getCreatedBy());
        else return false;
    }

    public boolean isOpenInvite(){
        if (mIMGroupInfo != null) return mIMGroupInfo.isOpenInvite();
        else return false;
    }

    public String getTenantId(){
        return mIMGroupInfo.getOrganizationId();
    }

    /**
     * Copies every member under every key into an Employee, mapping imageUrl to avatar. Members
     * that appear under more than one key are copied once per key.
     */
    public ArrayList<UnitInfo.Employee> getUnSelectableList() {
        ArrayList<UnitInfo.Employee> beanList = new ArrayList<>();
        if (mIMGroupInfo.getUsers() == null) return new ArrayList<>();
        for(Iterator it = mIMGroupInfo.getUsers().keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            ArrayList<IMGroupInfo.User> users = mIMGroupInfo.getUsers().get(key);
            for (IMGroupInfo.User u : users) {
                UnitInfo.Employee employee = new UnitInfo.Employee();
                employee.setUserId(u.getUserId());
                employee.setEmployeeId(u.getEmployeeId());
                employee.setName(u.getName());
                employee.setAvatar(u.getImageUrl());
                beanList.add(employee);
            }
        }
        return beanList;
    }

    /**
     * Owners are offered the dissolve text and everyone else the quit text, matching whether
     * dissolveGroup or quitGroup applies.
     */
    public String getQuitText(){
        if (isGroupOwner()){
            return Utils.getString(R.string.base_dissolve_group);
        }
        return Utils.getString(R.string.base_quit_group);
    }

    public void dissolveGroup(){
        apiService.dismissGroup(mIMGroupInfo.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDissolveGroup, this::onDissolveGroupError);
    }

    /**
     * Shared by dissolveGroup and quitGroup, so both actions report through onDismissGroup with no
     * way for the view to tell them apart.
     */
    private void onDissolveGroup(Response<ResponseBody> response){
        if (response.code() == 204){
            getView().onDismissGroup(true, null);
        }else if (response.code() < 300){
            String[] errors = getError(response.body());
            getView().onDismissGroup(false, errors[1]);
        }else {
            String[] errors = getError(response.errorBody());
            getView().onDismissGroup(false, errors[1]);
        }
    }

    private void onDissolveGroupError(Throwable throwable){
        String[] errors = getError(throwable);
        getView().onDismissGroup(false, errors[1]);
    }

    public void quitGroup(){
        apiService.quitGroupSelf(mIMGroupInfo.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDissolveGroup, this::onDissolveGroupError);
    }

    /**
     * The file at filePath is wrapped as a multipart body and sent through the upload client; on
     * success the view gets the returned URL string.
     */
    public void uploadFile(String filePath){
        uploadService.uploadImage(FileUtils.makeMultipartBody(filePath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUploadFileAccept, this::onUploadFileError);
    }

    private void onUploadFileAccept(String url){
        LogUtils.e(TAG, url);
        getView().onUploadFile(true, url);
    }

    /**
     * Any upload error shows the same localized failure text, not the server's message.
     */
    private void onUploadFileError(Throwable throwable){
        throwable.printStackTrace();
        getView().onUploadFile(false, Utils.getString(R.string.base_update_avatar_failed));
    }

    /**
     * Sends a partial group update that sets only the avatar; the other listed flags are cleared
     * to null rather than left at the new object's defaults.
     */
    public void updateGroupInfo(String avatar){
        IMGroupInfo groupInfo = new IMGroupInfo();
        groupInfo.setAvatar(avatar);
        groupInfo.setCollected(null);
        groupInfo.setOpenInvite(null);
        groupInfo.setFailed(null);
        groupInfo.setCanNewMemberFindHistory(null);
        apiService.updateGroupInfo(mIMGroupInfo.getId(), groupInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onIMGroupInfoAccept(response, avatar), this::onIMGroupInfoError);
    }

    /**
     * The second argument to onUpdateAvatarSuccess is the new URL on success and the error text on
     * failure.
     */
    private void onIMGroupInfoAccept(Response<ResponseBody> response, String url){
        if (response.code() == 204){
            getView().onUpdateAvatarSuccess(true, url);
        }else if (response.code() < 300){
            String[] errors = getError(response.body());
            getView().onUpdateAvatarSuccess(false, errors[1]);
        }else {
            String[] errors = getError(response.errorBody());
            getView().onUpdateAvatarSuccess(false, errors[1]);
        }
    }

    private void onIMGroupInfoError(Throwable throwable){
        String[] errors = getError(throwable);
        getView().onUpdateAvatarSuccess(false, errors[1]);
    }

    /**
     * Same partial-update pattern as updateGroupInfo, with openInvite as the value being set.
     */
    public void openInvite(boolean openInvite){
        IMGroupInfo groupInfo = new IMGroupInfo();
        groupInfo.setOpenInvite(openInvite);
        groupInfo.setCollected(null);
        groupInfo.setFailed(null);
        groupInfo.setCanNewMemberFindHistory(null);
        apiService.updateGroupInfo(mIMGroupInfo.getId(), groupInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onOpenInviteAccept, this::onOpenInviteError);
    }

    private void onOpenInviteAccept(Response<ResponseBody> response){
        if (response.code() == 204){
            getView().onOpenInvite(true, "");
        }else if (response.code() < 300){
            String[] errors = getError(response.body());
            getView().onOpenInvite(false, errors[1]);
        }else {
            String[] errors = getError(response.errorBody());
            getView().onOpenInvite(false, errors[1]);
        }
    }

    private void onOpenInviteError(Throwable throwable){
        String[] errors = getError(throwable);
        getView().onOpenInvite(false, errors[1]);
    }

    /**
     * Same partial-update pattern, with canNewMemberFindHistory as the value being set.
     */
    public void canNewMemberFindHistory(boolean canFind){
        IMGroupInfo groupInfo = new IMGroupInfo();
        groupInfo.setCanNewMemberFindHistory(canFind);
        groupInfo.setCollected(null);
        groupInfo.setFailed(null);
        groupInfo.setOpenInvite(null);
        apiService.updateGroupInfo(mIMGroupInfo.getId(), groupInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNewMemberFindHistoryAccept, this::onNewMemberFindHistoryError);
    }

    private void onNewMemberFindHistoryAccept(Response<ResponseBody> response){
        if (response.code() == 204){
            getView().onCanNewFindHistory(true, "");
        }else if (response.code() < 300){
            String[] errors = getError(response.body());
            getView().onCanNewFindHistory(false, errors[1]);
        }else {
            String[] errors = getError(response.errorBody());
            getView().onCanNewFindHistory(false, errors[1]);
        }
    }

    private void onNewMemberFindHistoryError(Throwable throwable){
        String[] errors = getError(throwable);
        getView().onCanNewFindHistory(false, errors[1]);
    }

    /**
     * The targetId is passed to the API unchanged, and the reply is handled like the other
     * 204-on-success actions.
     */
    public void saveToContact(String targetId){
        apiService.saveToContact(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSaveToContact, this::onSaveToContactError);
    }

    private void onSaveToContact(Response<ResponseBody> response){
        if (response.code() == 204){
            getView().onSaveToContact(true, "");
        }else if (response.code() < 300){
            String[] errors = getError(response.body());
            getView().onSaveToContact(false, errors[1]);
        }else {
            String[] errors = getError(response.errorBody());
            getView().onSaveToContact(false, errors[1]);
        }
    }

    private void onSaveToContactError(Throwable throwable){
        String[] errors = getError(throwable);
        getView().onSaveToContact(false, errors[1]);
    }

    /**
     * Mirrors saveToContact and reports through onDeleteFromContact.
     */
    public void deleteFromContact(String targetId){
        apiService.deleteFromContact(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDeleteFromContact, this::onDeleteFromConError);
    }

    private void onDeleteFromContact(Response<ResponseBody> response){
        if (response.code() == 204){
            getView().onDeleteFromContact(true, "");
        }else if (response.code() < 300){
            String[] errors = getError(response.body());
            getView().onDeleteFromContact(false, errors[1]);
        }else {
            String[] errors = getError(response.errorBody());
            getView().onDeleteFromContact(false, errors[1]);
        }
    }

    private void onDeleteFromConError(Throwable throwable){
        String[] errors = getError(throwable);
        getView().onDeleteFromContact(false, errors[1]);
    }
}
