package com.zennomex.contacts.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.contacts.activity.IBackGroundImageSetActivity;
import com.zennomex.contacts.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Card backgrounds to choose from, and the user's choice, kept in the per-user preferences file
 * user id + "bg_resource" that the Me tab reads: a local drawable id (bg_drawable, -1 for none) or
 * a card URL (bg_url, "" for none). Saving one clears the other.
 */
public class BackGroundImageSetPresenter extends BasePresenter<IBackGroundImageSetActivity> {

    private Context mContext;
    private ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);

    public BackGroundImageSetPresenter(Context context) {
        mContext = context;
    }

    /**
     * A failed request leaves the list empty.
     */
    public void getAllCards() {
        apiService.getBussinessCard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cards -> getView().onGetedAllCards(cards), Throwable::printStackTrace);
    }

    public int getBgResultDrawable() {
        return getPreferences().getInt("bg_drawable", -1);
    }

    public String getBgResultUrl() {
        return getPreferences().getString("bg_url", "");
    }

    public void saveBgResultUrl(String url) {
        getPreferences().edit().putInt("bg_drawable", -1).putString("bg_url", url).apply();
    }

    public void saveBgResultDrawable(int drawable) {
        getPreferences().edit().putInt("bg_drawable", drawable).putString("bg_url", "").apply();
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(SPConfig.getString("sp_userid", "") + "bg_resource", Context.MODE_PRIVATE);
    }
}
