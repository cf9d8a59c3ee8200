/*
 * Drives the login flow and reports each outcome to the ILoginPresenter callback given to the
 * constructor. Password or third-party login yields an access token, which is stored and then
 * checked against the device status; that check either confirms the token through onGetAccessToken
 * or clears it. When called, doOtherRequest fetches device registration, user info and, if IM is
 * enabled, an IM token in one merged batch. It saves their results to SPConfig and to the mUserId
 * and mImToken fields. When the batch ends, connectIM needs at least the user id and finishes in
 * onLoginSuccess, which stamps the last login time.
 */
package com.zennomex.loginbaselibrary.presenter;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.zennomex.baselibrary.ResultCallback;
import com.zennomex.baselibrary.bean.AccessToken;
import com.zennomex.baselibrary.bean.AccessToken2;
import com.zennomex.baselibrary.bean.IMToken;
import com.zennomex.baselibrary.bean.ThirdPartInfo;
import com.zennomex.baselibrary.bean.UserDeviceStatus;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.communication.IMessageProvider;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.dto.DeviceInfo;
import com.zennomex.baselibrary.dto.DeviceResponse;
import com.zennomex.baselibrary.dto.Response;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.DeviceUtil;
import com.zennomex.baselibrary.utils.EncryptionUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.loginbaselibrary.R;
import com.zennomex.loginbaselibrary.net.ApiService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.RequestBody;

import retrofit2.HttpException;

/**
 * 用于处理用户登录的所涉及的网络请求
 */
public class LoginPresenter {
    /**
     * SERVER_ERROR marks a parsed server error body or a failure flag, and OTHER_ERROR an error
     * body that could not be read. CONNECTION_ERROR covers the four network exception types, and
     * UNKNOWN_ERROR covers everything else, including device-status and user-info failures.
     */
    static final int SERVER_ERROR = 0x00;
    static final int OTHER_ERROR = 0x01;
    static final int CONNECTION_ERROR = 0x02;
    static final int UNKNOWN_ERROR = 0x03;
    /**
     * Passed to EncryptionUtils.RSA.encrypt for the password. BaseThirdPartPresenter takes its own
     * copy when that class is initialised, so reassigning this field later does not reach it.
     */
    public static String Key = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJL0JkqsUoK6kt3JyogsgqNp9VDGDp+t3ZAGMbVoMPdHNT2nfiIVh9ZMNHF7g2XiAa8O8AQWyh2PjMR0NiUSVQMCAwEAAQ==";
    private static final String TAG = "LoginPresenter";
    /**
     * Filled by ARouter.inject in the constructor and may stay null, so every use below checks it
     * first.
     */
    @Autowired
    IMessageProvider messageProvider;
    private ILoginPresenter mCallback;
    private ApiService apiService;

    /**
     * Set from a successful UserInfo or IMToken result in onAccept and read by connectIM. Both
     * keep their values across later calls on the same instance.
     */
    private String mUserId;
    private String mImToken;

    public LoginPresenter(@NonNull ILoginPresenter callback) {
        this.mCallback = callback;
        // Injection runs before any request is started, so messageProvider is already resolved
        // when results arrive.
        ARouter.getInstance().inject(this);
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    /**
     * A returned AccessToken continues through onLoginSuccess(AccessToken), and errors go through
     * the shared classification in onLoginError(Throwable).
     */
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

    /**
     * The success lambda captures this ThirdPartInfo, so an unbound account can be handed to the
     * bind screen with the same provider, token and open id.
     */
    void thirdPartLogin(String openId, String accessToken, String provider){
        ThirdPartInfo thirdPartInfo = new ThirdPartInfo();
        thirdPartInfo.setOpenAccessToken(accessToken);
        thirdPartInfo.setOpenId(openId);
        thirdPartInfo.setProvider(provider);

        //面向三方平台的授权,
        RequestBody grantTypeBody = Utils.getRequestBody("implicit");
        RequestBody clientBody = Utils.getRequestBody("client");
        RequestBody secretBody = Utils.getRequestBody("secret");
        RequestBody deviceIdBody = Utils.getRequestBody(DeviceUtil.getDeviceID());
        RequestBody providerBody = Utils.getRequestBody(provider);
        RequestBody tokenBody = Utils.getRequestBody(accessToken);
        RequestBody openIdBody = Utils.getRequestBody(openId);
        Utils.getRequestBody("UID_TENANT_PLACEHOLDER");
        apiService.thirdPartLogin(grantTypeBody,clientBody,secretBody
        ,deviceIdBody,providerBody,tokenBody,openIdBody
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(accessToken2 -> onThirdPartyLoginSuccess(thirdPartInfo
                        ,accessToken2), this::onThirdPartyLoginError);
    }

    private void onThirdPartyLoginSuccess(ThirdPartInfo info, AccessToken2 accessToken2){
        if (accessToken2.getSuccess()){
            // convert turns the AccessToken2 into an AccessToken, so third-party login joins the
            // same device-check path as password login.
            onLoginSuccess(accessToken2.convert());
        }else {
            // Only this code leads to the bind screen; any other failure code is reported as a
            // server error.
            if ("hoth.social.providerNotBindUser".equals(accessToken2.getCode())){
                //跳转到绑定页面
                mCallback.onUnBindThirdPart(info,accessToken2.getMessage());
            } else {
                mCallback.onLoginError(SERVER_ERROR, accessToken2.getMessage());
            }
        }
    }
    private void onThirdPartyLoginError(Throwable throwable){
        onLoginError(throwable);
    }

    /**
     * The token is stored before the device check. It is cleared again when the check returns
     * failed or forbidden, and also when the check itself errors.
     */
    public void onLoginSuccess(AccessToken accessToken) {
        Hippius.setAccessToken(accessToken.getAccessToken());
        apiService.getUserDeviceStatus(DeviceUtil.getDeviceID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGetDeviceStatusSuccess, this::onGetDeviceStatusError);
    }

    private void onGetDeviceStatusSuccess(UserDeviceStatus userDeviceStatus) {
        // A null status is treated exactly like a failed one.
        if (userDeviceStatus == null || userDeviceStatus.isFailed()) {
            Hippius.clearAccessToken();
            mCallback.onLoginError(UNKNOWN_ERROR,Utils.getString(R.string.base_unknown_error));
        } else {
            if (!userDeviceStatus.isForbidden()) {
                mCallback.onGetAccessToken();
            } else {
                Hippius.clearAccessToken();
                mCallback.onDeviceForbidden();
            }
        }
    }

    private void onGetDeviceStatusError(Throwable throwable) {
        Hippius.clearAccessToken();
        onLoginError(throwable);
    }
    /**
     * Classifies in order: HttpException first, then the four connection types, then everything
     * else. instanceof does not look at causes, so for example a SocketTimeoutException wrapped in
     * another exception falls to UNKNOWN_ERROR.
     */
    private void onLoginError(Throwable throwable) {
        if (throwable instanceof HttpException) {
            try {
                String errorStr = ((HttpException) throwable)
                        .response().errorBody().string();
                com.zennomex.baselibrary.bean.Error error = new Gson()
                        .fromJson(errorStr, com.zennomex.baselibrary.bean.Error.class);

                mCallback.onLoginError(SERVER_ERROR, error.message);
            } catch (Exception e) {
                e.printStackTrace();
                mCallback.onLoginError(OTHER_ERROR, "" + throwable.getMessage());
            }
        } else if (throwable instanceof ConnectException
                || throwable instanceof UnknownHostException
                || throwable instanceof NetworkErrorException
                || throwable instanceof SocketTimeoutException
                ) {
            // 连接错误
            mCallback.onLoginError(CONNECTION_ERROR,
                    Utils.getString(R.string.base_connect_error));
        } else {
            mCallback.onLoginError(UNKNOWN_ERROR,
                    Utils.getString(R.string.base_unknown_error));
        }
    }

    public void doOtherRequest() {
        Observable deviceObservable = apiService
                .collectDevice(DeviceInfo.getDeviceInfo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Observable userInfoObservable = apiService.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // With Constants.IM_ENABLE false only two requests run and this run sets no mImToken.
        // connectIM then goes straight to onLoginSuccess once a user id has arrived.
        Observable imTokenObservable = apiService.getIMToken("null")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        //将多个Observable合并,一起发送
        Observable.mergeArrayDelayError(Constants.IM_ENABLE ? new Observable[]{deviceObservable,
                userInfoObservable, imTokenObservable} : new Observable[]{deviceObservable, userInfoObservable}
        )
                .subscribe(this::onAccept, this::onError,
                        this::onOtherRequestComplete);
    }

    /**
     * Dispatches on runtime type, and a value that is not a Response is ignored. A failed IMToken
     * is dropped silently, while a failed device or user result shows a toast.
     */
    private void onAccept(Object o) {
        if (o instanceof Response) {
            if (o instanceof DeviceResponse) {
                DeviceResponse response = (DeviceResponse) o;
                if (!response.isFailed()) {
                    // The saved server device id is what onError later registers for push when a
                    // batch fails.
                    SPConfig.putString("sp_device_id_from_server", response.getDeviceId());
                    SPConfig.putString("app_version", DeviceUtil.getAppVersion());

                    // 注册推送服务
                    if (messageProvider != null) {
                        messageProvider.registerDevice(response.getDeviceId());
                    }
                } else {
                    Toast.makeText(Hippius.getApplicationContext(),
                            "remote deviceid error", Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (o instanceof UserInfo) {
                UserInfo userInfo = ((UserInfo) o);
                if (!userInfo.isFailed()) {
                    // connectIM requires mUserId, while onError checks the SPConfig copy, which
                    // can outlive this instance.
                    mUserId = (userInfo).getUserId();
                    SPConfig.putString("sp_userid", userInfo.getUserId());
                } else {
                    Toast.makeText(Hippius.getApplicationContext(),
                            userInfo.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (o instanceof IMToken) {
                IMToken imToken = (IMToken) o;
                if (!imToken.isFailed()) {
                    mImToken = imToken.getToken();
                    SPConfig.putString("sp_im_tokennull", imToken.getToken());
                }
            }
        }
    }

    /**
     * Login finishes whether or not IM works: both the success and error results of the IM
     * connection end in onLoginSuccess. When mUserId is null, an error is reported.
     */
    private void connectIM() {
        // When user id, IM token and provider are all present, success waits for the IM result;
        // with only a user id it is reported at once.
        if (mUserId != null && mImToken != null
                && messageProvider != null) {
            // 连接IM服务器
            messageProvider
                    .connectIM(mUserId, mImToken, new ResultCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            LogUtils.e(TAG, "connect im success");
                            // Posting to the main looper runs onLoginSuccess and the callback on
                            // the main thread, whatever thread the IM result arrives on.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    onLoginSuccess();
                                }
                            });
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            LogUtils.e(TAG, "connect im error" + msg);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    onLoginSuccess();
                                }
                            });
                        }
                    });
        } else if (mUserId != null) {
            onLoginSuccess();
        } else {
            mCallback.onLoginError(UNKNOWN_ERROR,
                    Utils.getString(R.string.base_query_user_msg_error));
        }
    }

    /**
     * The merged Observable is raw, so subscribe takes raw Consumers whose accept has an Object
     * parameter; this overload is the one the method reference binds to, and it forwards to the
     * Throwable version.
     */
    private void onError(Object o) {
        if (o instanceof Throwable) {
            onError((Throwable) o);
        }
    }

    private void onError(Throwable t) {
        // A stored user id, possibly from an earlier login, lets login continue despite the
        // failure. Otherwise the token is blanked and a toast is shown. connectIM still needs
        // mUserId from this run, so a stored id alone reports an error.
        if (SPConfig.getString("sp_userid", null) != null) {
            connectIM();
        } else {
            Hippius.setAccessToken("");
            Toast.makeText(Hippius.getApplicationContext(),
                    Utils.getString(R.string.base_query_user_msg_error), Toast.LENGTH_SHORT).show();
            mCallback.onLoginError(UNKNOWN_ERROR,
                    Utils.getString(R.string.base_query_user_msg_error));
        }

        // Runs after either branch above, registering again for push any server device id saved by
        // an earlier successful batch.
        if (messageProvider != null) {
            String deviceId = SPConfig.getString("sp_device_id_from_server", null);
            if (deviceId != null) {
                messageProvider.registerDevice(deviceId);
            }
        }
    }

    private void onOtherRequestComplete() {
        //连接IM服务器
        connectIM();
    }

    private void onLoginSuccess() {
        // The time is written in epoch milliseconds before the callback runs.
        SPConfig.putLong("sp_last_login_time", System.currentTimeMillis());
        mCallback.onLoginSuccess();
    }

}
