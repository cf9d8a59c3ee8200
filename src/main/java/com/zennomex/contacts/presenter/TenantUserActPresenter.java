/*
 * Joins the user to a tenant as a given employee and reports the result to the view. The tenant
 * and employee ids are packed into one request object and sent on an IO thread, and the result is
 * classified by HTTP status on the main thread. After a successful join, an IM token request
 * follows only when the IM feature flag is on.
 */
package com.zennomex.contacts.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.IMToken;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.dto.TenantEmployeeId;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.contacts.activity.ITenantUserActivity;
import com.zennomex.contacts.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class TenantUserActPresenter extends BasePresenter<ITenantUserActivity> {

    private static final String TAG = "TenantUserActPresenter";

    private ApiService apiService;

    public TenantUserActPresenter() {
        apiService = RetrofitClient.getInstance()
                .getService(ApiService.class);
    }

    public void joinTenant(String tenantId, String employeeId) {

        TenantEmployeeId id = new TenantEmployeeId();
        id.setTenantId(tenantId);
        id.setEmployeeId(employeeId);
        apiService.joinTenant(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onJoinAccept, this::onJoinError);
    }

    private void onJoinAccept(Response<ResponseBody> response) {
        // Status 204 is the only success. The view is told first, and then the IM token refresh
        // starts.
        if(response.code() == 204 ){
            getView().onJoinTenant(true, "");

            if(Constants.IM_ENABLE) {
                refreshIMToken();
            }
        }
        else if(response.code() < 300){
            String[] error = getError(response.body());
            getView().onJoinTenant(false, error[1]);
        } else{
            // Codes of 300 and above take their message from the error body instead, since
            // Retrofit leaves body() null for non-2xx replies.
            String[] error = getError(response.errorBody());
            getView().onJoinTenant(false, error[1]);
        }
    }

    private void onJoinError(Throwable e) {
        // Network or conversion errors that never produced a response end up here.
        String[] error = getError(e);
        getView().onJoinTenant(false, error[1]);
    }

    private void refreshIMToken(){

        apiService.getIMToken("null")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAcceptIMToken, this::onIMTokenError);
    }

    private void onAcceptIMToken(IMToken imToken) {

    }

    private void onIMTokenError(Throwable t) {

    }
}
