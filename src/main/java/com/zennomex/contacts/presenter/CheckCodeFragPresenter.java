/*
 * Requests and validates the SMS captcha that confirms a new phone number, feeding results back to
 * the fragment. getCaptchaCode needs the lastCheckKey from the password check;
 * checkCodeUpdatePhone then sends that key with the captchaKey from the Captcha result and the
 * code the user entered. Both report through one view callback each, with a success flag and
 * either data or a message.
 */
package com.zennomex.contacts.presenter;

import com.zennomex.baselibrary.bean.Captcha;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.contacts.fragment.ICheckCodeFragment;
import com.zennomex.contacts.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class CheckCodeFragPresenter extends BasePresenter<ICheckCodeFragment>
{
    private ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);

    public void getCaptchaCode(String lastCheckKey, String phone)
    {
        apiService.getCaptchaForUpdatePhone(lastCheckKey, phone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                captcha -> onGetCaptchaCode(captcha),
                e -> onGetCaptchaError(e)
        );
    }

    private void onGetCaptchaCode(Captcha captcha)
    {
        // A failed flag in a normal response is reported as a failure with the server's message
        // and no captcha.
        if(!captcha.isFailed()){
            getView().onGetCaptcha(true, captcha, null);
        } else {
            getView().onGetCaptcha(false, null, captcha.getMessage());
        }
    }

    private void onGetCaptchaError(Throwable e)
    {
        String[] err = getError(e);
        getView().onGetCaptcha(false, null, err[1]);
    }

    /**
     * The code argument is sent as the captcha query parameter.
     */
    public void checkCodeUpdatePhone(String lastCheckKey, String captchaKey, String code, String phone)
    {
        apiService.validateCaptchaForUpdatePhone(lastCheckKey, captchaKey, code, phone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                response -> onValidateCaptchaAccept(response),
                e -> onValidateCaptchaError(e)
        );
    }

    private void onValidateCaptchaAccept(Response<ResponseBody> response)
    {
        // Only 204 counts as success; other 2xx codes are treated as a failure message read from
        // the body, and codes from 300 up read the error body.
        if (response.code() == 204){
            getView().onCheckUpdatePhone(true, "");
        } else if (response.code() < 300){
            String[] err = getError(response.body());
            getView().onCheckUpdatePhone(false, err[1]);
        } else {
            String[] err = getError(response.errorBody());
            getView().onCheckUpdatePhone(false, err[1]);
        }
    }

    private void onValidateCaptchaError(Throwable e)
    {
        String[] err = getError(e);
        // Transport errors reach the same callback as status failures.
        getView().onCheckUpdatePhone(false, err[1]);
    }
}
