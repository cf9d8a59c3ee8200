/*
 * Checks the user's current password and reports the outcome to the fragment. On success the view
 * receives the LastCheckKey needed for the phone-update steps; on failure it gets a message
 * instead.
 */
package com.zennomex.contacts.presenter;

import com.zennomex.baselibrary.dto.LastCheckKey;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.contacts.fragment.ICheckAccountFragment;
import com.zennomex.contacts.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CheckAccountFragPresenter extends BasePresenter<ICheckAccountFragment>
{
    private ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);

    public void checkPassword(String password)
    {
        apiService.checkPassword(password).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                lastCheckKey -> onCheckAccountAccept(lastCheckKey),
                e -> onCheckAccountError(e)
        );
    }

    private void onCheckAccountAccept(LastCheckKey lastCheckKey)
    {
        // The server can answer normally but mark the check as failed, so the flag is read before
        // passing the key on.
        if(!lastCheckKey.isFailed()){
            getView().onCheckAccount(true, lastCheckKey, null);
        } else {
            getView().onCheckAccount(false, null, lastCheckKey.getMessage());
        }
    }

    private void onCheckAccountError(Throwable e)
    {
        String[] err = getError(e);
        // Transport errors use the same view callback with no key, so the view needs only one
        // handler.
        getView().onCheckAccount(false, null, err[1]);
    }
}
