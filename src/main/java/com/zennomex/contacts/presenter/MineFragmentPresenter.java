/*
 * Holds the current user's profile and tenant memberships for the "mine" fragment, and stores that
 * user's chosen background. The constructor subscribes to user-info events on the main thread.
 * Each event overwrites both cached fields and refreshes the view, and setters let the fragment
 * replace them directly. The subscription lives in a composite disposable that is cleared when the
 * view detaches. Background choices are kept in a per-user SharedPreferences file.
 */
package com.zennomex.contacts.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennomex.baselibrary.bean.TenantUserInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.rxbus.UserInfoEvent;
import com.zennomex.contacts.fragment.IMineFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class MineFragmentPresenter extends BasePresenter<IMineFragment> {

    private static final String TAG = "MineFragmentPresenter";

    private UserInfo userInfo;
    private ArrayList<TenantUserInfo> tenantUserInfos;

    private CompositeDisposable compositeDisposable;

    private Context mContext;

    public MineFragmentPresenter(Context context) {
        compositeDisposable = new CompositeDisposable();
        mContext = context;
        // The sticky registration is made before any view is attached, so onUserInfoComplete
        // depends on getView() being usable by the time an event is delivered.
        compositeDisposable.add(RxBus.get().registerSticky(UserInfoEvent.class, AndroidSchedulers.mainThread(), this::onUserInfoComplete));
    }

    private void onUserInfoComplete(UserInfoEvent event) {

        // Both fields are replaced even when the event carries nulls, so an empty event clears the
        // cache.
        userInfo = event.getUserInfo();
        tenantUserInfos = event.getTenantUserInfos();
        // The view is notified when at least one of the two values is present, so it may still
        // receive a null for the other.
        if (userInfo != null || tenantUserInfos != null) {
            getView().onUserInfo(userInfo, tenantUserInfos);
        }
    }

    public UserInfo getUser() {
        return userInfo;
    }

    public ArrayList<TenantUserInfo> getTenantUserInfos() {
        return tenantUserInfos;
    }

    public void setTenantUserInfos(ArrayList<TenantUserInfo> tenantUserInfos) {
        this.tenantUserInfos = tenantUserInfos;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void detachView() {

        if (compositeDisposable != null) {

            // Clearing disposes the event subscription so no further events reach a detached view.
            compositeDisposable.clear();
        }
        super.detachView();
    }

    public int getBgResult(){
       // The preference file name is the user id plus "bg_resource". For example, user id "42"
       // gives file "42bg_resource". Mode 0 is MODE_PRIVATE. The default of -1 means no drawable
       // has been stored.
       return mContext.getSharedPreferences(getUserId()+"bg_resource",0)
                .getInt("bg_drawable",-1);
    }
    public String getBgResultUrl(){
        return mContext.getSharedPreferences(getUserId()+"bg_resource",0)
                .getString("bg_url","");
    }
    /**
     * Saving a URL also writes -1 to bg_drawable, so the URL replaces any earlier drawable choice.
     * apply() writes asynchronously.
     */
    public void saveBgResultUrl(String url){
        SharedPreferences sp = mContext.getSharedPreferences(getUserId() + "bg_resource", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("bg_drawable",-1);
        edit.putString("bg_url",url);
        edit.apply();
    }

    private  String getUserId(){
       // Read on every call, so the background file follows whichever user id is stored at that
       // moment.
       return SPConfig.getString("sp_userid", "");
    }
}
