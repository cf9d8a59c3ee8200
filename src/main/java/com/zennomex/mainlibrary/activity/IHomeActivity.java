/*
 * View contract that HomeActivity implements and returns from createView, adding the update check,
 * theme and splash ad callbacks to the base home contract.
 */
package com.zennomex.mainlibrary.activity;

import com.zennomex.baselibrary.activity.IBaseHomeActivity;
import com.zennomex.baselibrary.bean.AdsInfo;
import com.zennomex.baselibrary.bean.AppTheme;
import com.zennomex.baselibrary.dto.AppVersionResponse;

import java.util.ArrayList;

public interface IHomeActivity extends IBaseHomeActivity{
    void onAppUpdate(AppVersionResponse response, boolean forceUpdate);
    void onAppTheme(boolean success, AppTheme theme);
    void onSplashDownload(ArrayList<AdsInfo> dataList);
}
