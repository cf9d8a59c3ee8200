/*
 * Sets the signed-in user's master tenant on the server and reports the outcome to the bound view.
 * The user id is read from stored preferences once, in the constructor, so every request from this
 * presenter carries that value. setMasterTenant sends the request on an IO thread and hands either
 * the HTTP response or the thrown error to a handler on the main thread, and each handler calls
 * onMasterSet exactly once.
 */
package com.zennomex.contacts.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.contacts.R;
import com.zennomex.contacts.activity.IMasterTenantSetActivity;
import com.zennomex.contacts.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class MasterTenantSetPresenter extends BasePresenter<IMasterTenantSetActivity> {

    private ApiService apiService;

    private String userId;

    public MasterTenantSetPresenter(){

        userId = SPConfig.getString("sp_userid", "");
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    public void setMasterTenant(String tenantId){
        apiService.setMasterTenant(userId, tenantId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<Void>>() {
                    @Override
                    public void accept(Response<Void> response) throws Exception {
                        // The tenant id is passed along so a successful result can tell the view
                        // which tenant became master.
                        onMasterTenantSetAccept(response, tenantId);
                    }
                }, this::onMasterTenantSetError);
    }

    private void onMasterTenantSetAccept(Response<Void> response, String tenantId) {

        // Because the result is a Retrofit Response wrapper, non-2xx replies arrive here rather
        // than in the error handler. Only 204 counts as success, so a 200 still reports the
        // generic set-error string.
        if (response.code() == 204) {

            getView().onMasterSet(true, "", tenantId);
        } else {

            getView().onMasterSet(false, Utils.getString(R.string.base_set_error), null);
        }
    }

    private void onMasterTenantSetError(Throwable e) {
        // Only element 1 of the array from getError is used, as the message shown to the view.
        String[] error = getError(e);
        getView().onMasterSet(false, error[1], null);
    }
}
