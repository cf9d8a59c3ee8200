/*
 * Shows the about screen: title, app name, launcher icon, current version, and two rows that open
 * ProtocolActivity with different codes. Butter Knife binds the annotated fields to the layout's
 * views and routes row clicks to the @OnClick methods.
 */
package com.zennomex.contacts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.activity.ProtocolActivity;
import com.zennomex.baselibrary.utils.DeviceUtil;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.contacts.R;
import com.zennomex.contacts.R2;

public class AboutActivity extends BaseActivity {
    @BindView(R2.id.header_bar)
    HeaderBar headerBar;
    @BindView(R2.id.iv_image)
    ImageView ivImage;
    @BindView(R2.id.app_name)
    TextView appName;
    @BindView(R2.id.app_version)
    TextView appVersion;
    @BindView(R2.id.rlt_service)
    RelativeLayout rltService;
    @BindView(R2.id.rlt_privace)
    RelativeLayout rltPrivace;

    /**
     * Opens the screen with no extras; nothing in this class reads the intent.
     */
    public static void startActivity(Context context){
        context.startActivity(new Intent(context, AboutActivity.class));
    }
    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_about;
    }

    /**
     * Null: the screen has no presenter, and createView likewise returns no view contract.
     */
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
    @OnClick(R2.id.rlt_service)
    void onServiceProtocol(View view){
        ProtocolActivity.startActivity(this,2);
    }
    @OnClick(R2.id.rlt_privace)
    void onPrivacy(View view){
        ProtocolActivity.startActivity(this,1);

    }
    private void init() {
        headerBar.setTitle(Utils.getString(R.string.base_about));
        appName.setText(Utils.getString(R.string.app_name));
        // The icon is looked up by its resource name through Utils rather than by an R id.
        ivImage.setImageDrawable(Utils.getDrawable("ic_launcher", this));
        // The version string resource is used as a format pattern, and the app version fills its
        // placeholder.
        appVersion.setText(String.format(Utils.getString(R.string.base_current_version), DeviceUtil.getAppVersion()));
        // Both sides of each equals are fixed literals, so the condition is always true and the
        // privacy row is hidden on every load; the same holds for the service row below.
        if (!"offline".equals("disable") && !"redirect".equals("disable")) {
            rltPrivace.setVisibility(View.GONE);
        }
        if (!"offline".equals("disable") && !"redirect".equals("disable")){
            rltService.setVisibility(View.GONE);
        }
    }
}
