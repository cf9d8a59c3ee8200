/*
 * Backs the user's profile screen. It uploads an avatar image, updates single profile fields,
 * loads region data and checks tenant membership. Two service instances are built, one from the
 * upload client and one from the regular client. uploadFile goes through the first and all other
 * requests through the second. Each request runs on an IO thread, and its handler runs on the main
 * thread and reports to the view through one callback per operation. isAllJoined is a plain
 * synchronous check and makes no request.
 */
package com.zennomex.contacts.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.Region;
import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.dto.KeyValue;
import com.zennomex.baselibrary.dto.Response;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.net.RetrofitUploadClient;
import com.zennomex.baselibrary.utils.FileUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.contacts.R;
import com.zennomex.contacts.activity.IMineActivity;
import com.zennomex.contacts.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.MultipartBody;

public class MineActivityPresenter extends BasePresenter<IMineActivity> {

    private static final String TAG = "MineActivityPresenter";

    private ApiService apiService;
    private ApiService uploadService;

    public MineActivityPresenter() {

        apiService = RetrofitClient.getInstance()
                .getService(ApiService.class);
        // Uploads use a separate client so they can be configured apart from ordinary API calls.
        uploadService = RetrofitUploadClient.getInstance()
                .getService(ApiService.class);
    }

    public void uploadFile(String filePath) {

        // The file at filePath is wrapped into a multipart part before the upload call.
        MultipartBody.Part bodyFile = FileUtils.makeMultipartBody(filePath);
        uploadService.uploadImage(bodyFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUploadFileAccept, this::onUploadFileError);
    }

    private void onUploadFileAccept(String response) {

        LogUtils.e(TAG, response);
        // The raw response string is handed to the view unchanged. The presenter does not parse
        // it.
        getView().onUploadFile(true, response);
    }

    private void onUploadFileError(Throwable e) {

        e.printStackTrace();
        // Any upload error shows the same avatar-failed message, whatever the cause.
        getView().onUploadFile(false, Utils.getString(R.string.base_update_avatar_failed));
    }

    /**
     * key and value are captured by the anonymous consumers, so both the success and error paths
     * can tell the view which field the result belongs to.
     */
    public void updateKeyValue(final String key, final String value) {

        apiService.updateUserInfo(new KeyValue(key, value))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        onUpdateKeyValueAccept(response, key, value);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onUpdateKeyValueError(throwable, key, value);
                    }
                });
    }

    private void onUpdateKeyValueAccept(Response response, String key, String value) {

        // A reply that arrives but is flagged failed still reaches the view, with false and the
        // server's message.
        if (!response.isFailed()) {

            getView().onUpdateKeyValue(true, key, value, response.getMessage());
        } else {

            getView().onUpdateKeyValue(false, key, value, response.getMessage());
        }
    }

    private void onUpdateKeyValueError(Throwable e, String key, String value) {

        String[] error = getError(e);
        // Transport or parsing errors report index 1 of getError's array as the message, with the
        // same key and value.
        getView().onUpdateKeyValue(false, key, value, error[1]);
    }

    /**
     * Only a haveJoin value of exactly "N" counts as not joined, so null or any other value
     * passes. For example, flags ["Y", null] give true, and ["Y", "N"] give false at the second
     * item. An empty list also returns true.
     */
    public boolean isAllJoined(ArrayList<TenantUserInfo> tenantUserInfos) {

        for (TenantUserInfo info : tenantUserInfos) {

            if ("N".equals(info.getHaveJoin())) {

                return false;
            }
        }
        return true;
    }

    public void getRegion(String countryId, String parentId) {

        apiService.getRegion(countryId, parentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRegionAccept, this::onRegionError);
    }

    private void onRegionError(Throwable throwable) {

        // On an error the view receives false with a null region, so it must handle a missing
        // result.
        throwable.printStackTrace();
        getView().onRegion(false, null);
    }

    private void onRegionAccept(Region region) {

        if (!region.isFailed()) {
            getView().onRegion(true, region);
        }
    }
}
