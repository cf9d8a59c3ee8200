/*
 * Shows two switches for app auto-update settings, one keyed to Wi-Fi and one keyed to "g", each
 * backed by a boolean in SPConfig. The stored values are read once to set the switches, and every
 * toggle writes the new value back and sets the switch to match. There is no presenter or view
 * contract, so the activity reads and writes the preferences directly.
 */
package com.zennomex.applications.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.zennomex.applications.R;
import com.zennomex.applications.R2;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.widget.SwitchView;

public class AppDownloadSetActivity extends BaseActivity {

    /**
     * Starts this screen from the given activity with an explicit intent and no extras.
     */
    public static void startActivity(Activity context){
        context.startActivity(new Intent(context,AppDownloadSetActivity.class));
    }


    /**
     * Both switches must be bound before init runs, because init calls methods on them straight
     * away.
     */
    @BindView(R2.id.switch_wifi)
    SwitchView switchWifi;
    @BindView(R2.id.switch_g)
    SwitchView switchG;


    @Override
    protected Object setLayout() {
        return R.layout.app_activity_download_set;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        init();
    }

    private void init(){
        // With nothing stored, the Wi-Fi switch starts on and the "g" switch starts off.
        boolean wifi = SPConfig.getBoolean("sp_app_auto_update_when_wifi",true);
        boolean g = SPConfig.getBoolean("sp_app_auto_update_when_g",false);
        switchWifi.setOpened(wifi);
        switchG.setOpened(g);
        // Each callback saves the new state first and then sets the switch to that same state
        // explicitly, so the stored flag and the visible state stay in step.
        switchWifi.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                SPConfig.putBoolean("sp_app_auto_update_when_wifi",true);
                switchWifi.setOpened(true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                SPConfig.putBoolean("sp_app_auto_update_when_wifi",false);
                switchWifi.setOpened(false);
            }
        });
        // Works the same way as the Wi-Fi listener, but uses the "sp_app_auto_update_when_g" key.
        switchG.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                SPConfig.putBoolean("sp_app_auto_update_when_g",true);
                switchG.setOpened(true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                SPConfig.putBoolean("sp_app_auto_update_when_g",false);
                switchG.setOpened(false);
            }
        });

    }
}
