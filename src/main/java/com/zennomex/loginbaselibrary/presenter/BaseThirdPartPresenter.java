/*
 * Runs account login and third-party account binding for a bind screen. Requests go through the
 * shared Retrofit ApiService on the io scheduler, and their results are handled on the Android
 * main thread. Password login encrypts the password with the same key LoginPresenter uses, then
 * gives the view either the returned AccessToken or an error code and message. Binding posts the
 * provider, open token and open id under the caller's access token. It reports success or the
 * server's message to the view, which is reached through the narrowed getView.
 */
package com.zennomex.loginbaselibrary.presenter;

import android.accounts.NetworkErrorException;

import com.google.gson.Gson;
import com.zennomex.baselibrary.bean.AccessToken;
import com.zennomex.baselibrary.bean.AccessToken2;
import com.zennomex.baselibrary.bean.ThirdPartInfo;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.DeviceUtil;
import com.zennomex.baselibrary.utils.EncryptionUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.loginbaselibrary.R;
import com.zennomex.loginbaselibrary.fragment.bind.IBaseThirdPartBindFragment;
import com.zennomex.loginbaselibrary.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.RequestBody;

import retrofit2.HttpException;

public class BaseThirdPartPresenter extends BaseLoginPresenter {
    private ApiService apiService;
    /**
     * Copied from LoginPresenter.Key once, when this class is initialised, so a later reassignment
     * of LoginPresenter.Key is not seen here.
     */
    private static String Key = LoginPresenter.Key;
    private static final String TAG = "BaseThirdPartPresenter";

    public BaseThirdPartPresenter() {
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    /**
     * Sends the same fields as LoginPresenter.startLogin, but the AccessToken goes straight to the
     * bind view with no device-status check.
     */
    @Override
    public void startLogin(String userName, String password) {
        String encrypt = EncryptionUtils.RSA.encrypt(password, Key);
        RequestBody userNameBody = Utils.getRequestBody(userName);
        RequestBody passwordBody = Utils.getRequestBody(encrypt);
        RequestBody deviceIdBody = Utils.getRequestBody(DeviceUtil.getDeviceID());
        apiService.getAccessToken(userNameBody,passwordBody,deviceIdBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginSuccess, this::onLoginError);

    }

    @Override
    public IBaseThirdPartBindFragment getView() {
        // The cast throws ClassCastException if the attached view does not implement
        // IBaseThirdPartBindFragment; a null view passes through unchanged.
        return (IBaseThirdPartBindFragment) super.getView();
    }

    private void onLoginSuccess(AccessToken token){
        getView().onGetAccessToken(token);
    }

    private void onLoginError(Throwable throwable){
        // Error codes come from LoginPresenter. An HTTP error body that parses gives SERVER_ERROR
        // with the server message, and a failure while reading or parsing it gives OTHER_ERROR.
        // The four connection exception types give CONNECTION_ERROR, and everything else gives
        // UNKNOWN_ERROR.
        if (throwable instanceof HttpException) {
            try {
                String errorStr = ((HttpException) throwable)
                        .response().errorBody().string();
                com.zennomex.baselibrary.bean.Error error = new Gson()
                        .fromJson(errorStr, com.zennomex.baselibrary.bean.Error.class);

                getView().onGetTokenError(LoginPresenter.SERVER_ERROR, error.message);
            } catch (Exception e) {
                e.printStackTrace();
                // Concatenating with an empty string turns a null exception message into the text
                // "null" rather than passing null on.
                getView().onGetTokenError(LoginPresenter.OTHER_ERROR, "" + throwable.getMessage());
            }
        } else if (throwable instanceof ConnectException
                || throwable instanceof UnknownHostException
                || throwable instanceof NetworkErrorException
                || throwable instanceof SocketTimeoutException
                ) {
            // 连接错误
            getView().onGetTokenError(LoginPresenter.CONNECTION_ERROR,
                    Utils.getString(R.string.base_connect_error));
        } else {
            getView().onGetTokenError(LoginPresenter.UNKNOWN_ERROR,
                    Utils.getString(R.string.base_unknown_error));
        }
    }

    /**
     * thirdPartInfo must not be null, since its getters are called directly. The access token
     * travels as its own argument, and grant type, client and secret are the same fixed literals
     * that LoginPresenter.thirdPartLogin sends.
     */
    public void bindThirdPartInfo(ThirdPartInfo thirdPartInfo, String accessToken){
        RequestBody grantTypeBody = Utils.getRequestBody("implicit");
        RequestBody clientBody = Utils.getRequestBody("client");
        RequestBody secretBody = Utils.getRequestBody("secret");
        RequestBody deviceIdBody = Utils.getRequestBody(DeviceUtil.getDeviceID());
        RequestBody providerBody = Utils.getRequestBody(thirdPartInfo.getProvider());
        RequestBody tokenBody = Utils.getRequestBody(thirdPartInfo.getOpenAccessToken());
        RequestBody openIdBody = Utils.getRequestBody(thirdPartInfo.getOpenId());

        apiService.bindThirdPart(accessToken,grantTypeBody,clientBody,secretBody
        ,deviceIdBody,providerBody,tokenBody,openIdBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBindThirdSuccess,this::onBindThirdError);
    }

    private void onBindThirdSuccess(AccessToken2 accessToken2){
        // A response can arrive on the success path yet carry a failure flag; its message is then
        // shown as a bind error.
        if (accessToken2.getSuccess()){
            getView().onBindThirdPartSuccess();
        }else {
            getView().onBindThirdPartError(accessToken2.getMessage());
        }
    }
    private void onBindThirdError(Throwable throwable){
        // Only the second element returned by getError is shown to the user, while the full
        // throwable message goes to the log.
        String[] e = getError(throwable);
        getView().onBindThirdPartError(e[1]);
        LogUtils.e(TAG, "--------" + throwable.getMessage());
    }
}
