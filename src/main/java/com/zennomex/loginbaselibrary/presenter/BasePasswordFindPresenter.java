/*
 * Performs the find-password network calls: captcha requests by email or phone with the type
 * "password", and a captcha check. Each call subscribes on the io scheduler and delivers on the
 * Android main thread. The reply is then sorted three ways: a reply whose isFailed is false goes
 * to the view's success method, a failed reply goes to the error method with status 0 and the
 * server message, and a thrown error is turned into a status and message by getError. The view is
 * looked up through getView only when a result is delivered.
 */
package com.zennomex.loginbaselibrary.presenter;

import com.zennomex.baselibrary.bean.Captcha;
import com.zennomex.baselibrary.dto.CaptchaCheckResponse;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.loginbaselibrary.fragment.password.IBaseFindPasswordFragment;
import com.zennomex.loginbaselibrary.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 找回密码需要的presenter
 */

public class BasePasswordFindPresenter extends BasePresenter<IBaseFindPasswordFragment> {

    private ApiService apiService;

    public BasePasswordFindPresenter() {
        // A single ApiService from the shared RetrofitClient serves every call of this presenter.
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    public void getEmailCaptcha(String account) {
        apiService.getEmailCaptcha(account, "password")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGetCaptchaSuccess, this::onGetCaptchaError);
    }

    public void getPhoneCaptcha(String account, String internationalTelCode) {
        // The international code is sent next to the number as its own query value, not joined to
        // it.
        apiService.getPhoneCaptcha(account, internationalTelCode, "password")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGetCaptchaSuccess, this::onGetCaptchaError);
    }

    private void onGetCaptchaSuccess(Captcha response) {
        if (!response.isFailed()) {
            getView().onGetCaptchaSuccess(response);
        } else {
            getView().onGetCaptchaError(0, response.getMessage());
        }
    }

    private void onGetCaptchaError(Throwable throwable) {
        String[] strings = getError(throwable);
        // getError returns status text first and message second. The first element must be numeric
        // for Integer.valueOf, so "500" becomes 500.
        getView().onGetCaptchaError(Integer.valueOf(strings[0]), strings[1]);
    }

    public void checkCaptcha(String captchaKey, String captcha) {
        apiService.checkCaptcha(captchaKey, captcha)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCheckCaptchaSuccess, this::onCheckCaptchaError);
    }

    private void onCheckCaptchaSuccess(CaptchaCheckResponse response) {
        if (!response.isFailed()) {
            // Only the response's last check key is handed to the view, not the whole response.
            getView().onCheckCaptchaSuccess(response.getLastCheckKey());
        } else {
            getView().onCheckCaptchaError(0, response.getMessage());
        }
    }

    private void onCheckCaptchaError(Throwable throwable) {
        String[] strings = getError(throwable);
        // Converted the same way as captcha request errors, but reported through the check-error
        // method.
        getView().onCheckCaptchaError(Integer.valueOf(strings[0]), strings[1]);
    }
}
