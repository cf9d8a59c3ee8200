/*
 * Fetches either the user's groups or all groups and passes the list to the view. When a tenant id
 * was given, it first keeps only groups whose organization id equals it. Both requests share one
 * result handler, which reads the mTenantId set by the call that started the request.
 */
package com.zennomex.im.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.im.activity.IMyGroupAct;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

public class MyGroupActPresenter extends BasePresenter<IMyGroupAct> {
    private ApiService apiService= RetrofitClient.getInstance().getService(ApiService.class);
    /**
     * The result handler reads this field when a reply arrives. If a second request starts before
     * the first returns, both results are filtered by the newer tenant id.
     */
    private String mTenantId;
    public void getGroupList(String tenantId){
        this.mTenantId = tenantId;
        apiService.getMyGroupList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGroupListAccept,this::onGroupListError);
    }
    public void getAllGroupList(String tenantId){
        this.mTenantId = tenantId;
        apiService.getAllGroupList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGroupListAccept,this::onGroupListError);
    }

    private void onGroupListAccept(ArrayList<IMGroupInfo> list) {
        // A null list produces no call to the view at all.
        if(list!=null){
            if (!StringUtils.isEmpty(mTenantId)) {
                // The iterator's remove lets entries be dropped while walking the list. A null or
                // empty tenant id keeps every group.
                Iterator<IMGroupInfo> iterable = list.iterator();
                while (iterable.hasNext()) {
                    IMGroupInfo sqlConversationInfo = iterable.next();
                    if (!mTenantId.equals(sqlConversationInfo.getOrganizationId())) {
                        iterable.remove();
                    }
                }
            }
            getView().onGroupList(true,list,"");
        }
    }
    private void onGroupListError(Throwable throwable) {
        String[] errors = getError(throwable);
        getView().onGroupList(false,null,errors[1]);
    }
}
