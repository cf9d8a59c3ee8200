/*
 * Lists, binds and unbinds the user's third-party accounts and reports each outcome to the
 * fragment view. Each public method sends one request on the io scheduler and handles the result
 * on the main thread, where private handlers turn it into a view callback. Failures go through
 * getError, whose element 1 is shown as the message.
 */
package com.zennomex.contacts.presenter;

import com.zennomex.baselibrary.bean.AccessToken2;
import com.zennomex.baselibrary.bean.BindThirdPartInfo;
import com.zennomex.baselibrary.bean.ThirdPartUnbind;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.DeviceUtil;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.contacts.fragment.IBindThirdPartFragment;
import com.zennomex.contacts.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class BindThirdPartFragmentPresenter extends BasePresenter<IBindThirdPartFragment>
{
    /**
     * One service instance per presenter, obtained from the shared Retrofit client.
     */
    private ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);

    public void getThirdPartInfos()
    {
        apiService.getUserThirdPartInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                bindThirdPartInfos -> onGetThirdPartInfos(bindThirdPartInfos),
                e -> onGetThirdPartError(e)
        );
    }

    /**
     * Removes entries in place with the iterator, which avoids ConcurrentModificationException
     * while walking the same list.
     */
    private void onGetThirdPartInfos(ArrayList<BindThirdPartInfo> infos)
    {
        // keep only accounts bound through the android channel
        Iterator<BindThirdPartInfo> iterator = infos.iterator();
        while (iterator.hasNext()){
            BindThirdPartInfo bindThirdPartInfo = iterator.next();
            // An entry is dropped when its open account id is empty or its channel is anything
            // other than android, including a null channel.
            if(StringUtils.isEmpty(bindThirdPartInfo.getOpenAccountId()) || !"android".equals(bindThirdPartInfo.getChannel())){
                iterator.remove();
            }
        }
        getView().onThirdPartInfos(infos);
    }

    private void onGetThirdPartError(Throwable e)
    {
        String[] err = getError(e);
        getView().onThirdPartError(err[1]);
    }

    /**
     * The access_token argument fills the open_id part, while the query token is the stored
     * session access token, not this parameter.
     */
    public void bindThirdPart(String access_token, String open_access_token, String provider)
    {
        RequestBody grant_type = Utils.getRequestBody("implicit");
        RequestBody client_id = Utils.getRequestBody("client");
        RequestBody client_secret = Utils.getRequestBody("secret");
        RequestBody device_id = Utils.getRequestBody(DeviceUtil.getDeviceID());
        RequestBody params_provider = Utils.getRequestBody(provider);
        RequestBody params_open_access_token = Utils.getRequestBody(open_access_token);
        RequestBody params_open_id = Utils.getRequestBody(access_token);
        apiService.bindThirdPart(Hippius.getAccessToken(), grant_type, client_id, client_secret, device_id, params_provider, params_open_access_token, params_open_id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        accessToken2 -> onBindThirdSuccess(accessToken2),
                e -> onBindThirdError(e)
                );
    }

    private void onBindThirdSuccess(AccessToken2 accessToken2)
    {
        // A request can succeed over HTTP yet still fail, so the body's success flag decides which
        // callback runs.
        if(accessToken2.getSuccess()){
            getView().onBindThirdPartSuccess();
        } else {
            getView().onBindThirdPartError(accessToken2.getMessage());
        }

    }

    private void onBindThirdError(Throwable e)
    {
        String[] err = getError(e);
        // Transport failures during binding appear only as a toast; the view's
        // onBindThirdPartError is not called here.
        Toast(err[1]);
    }

    public void unBindThirdPart(BindThirdPartInfo bindThirdPartInfo)
    {
        // Only the token and open account id are copied from the listed entry into the unbind
        // request.
        ThirdPartUnbind tpu = new ThirdPartUnbind();
        tpu.set_token(bindThirdPartInfo.get_token());
        tpu.setOpenAccountId(bindThirdPartInfo.getOpenAccountId());
        apiService.unBindThirdAccount(tpu).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                response -> onUnbindSuccess(response),
                e -> onUnbindError(e)
        );
    }

    private void onUnbindSuccess(Response<ResponseBody> response)
    {
        // 204 counts as success; any other code below 300 is parsed as an error from the body, and
        // 300 or above from the error body, e.g. 200 with content reports an unbind error.
        if (response.code() == 204){
            getView().onUnBindSuccess();
        } else if (response.code() < 300){
            String[] err = getError(response.body());
            getView().onUnBindError(err[1]);
        } else {
            String[] err = getError(response.errorBody());
            getView().onUnBindError(err[1]);
        }
    }

    private void onUnbindError(Throwable e)
    {
        String[] err = getError(e);
        getView().onUnBindError(err[1]);
    }
}
