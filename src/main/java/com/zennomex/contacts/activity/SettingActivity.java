/*
 * Hosts the settings screen. It reads the user's profile from the launching intent, shows
 * SettingFragment in its container, and writes values edited on ValueUpdateActivity back onto that
 * profile. Each accepted edit sets a flag, and on back press the updated profile is handed to the
 * launching fragment as the result. With no edits, no result is set.
 */
package com.zennomex.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.contacts.R;
import com.zennomex.contacts.fragment.SettingFragment;
import com.umeng.socialize.UMShareAPI;

/**
 * 设置页
 */

public class SettingActivity extends BaseActivity {

    private UserInfo userInfo;
    private static final String EXTRA_USER_INFO = "userInfo";
    private boolean userInfoChangeFlag = false;

    /**
     * Starts this screen for a result with request code 2. A null userInfo is simply left out of
     * the intent, so userInfo is null after readIntent.
     */
    public static void startActivity(Fragment fragment, UserInfo userInfo) {
        Intent intent = new Intent(fragment.getContext(), SettingActivity.class);
        if (null != userInfo) {
            intent.putExtra(EXTRA_USER_INFO, userInfo);
        }
        fragment.startActivityForResult(intent, 2);
    }

    public String getPhone() {
        // Returns an empty string rather than null when there is no profile or no phone.
        if (userInfo == null || userInfo.getPhone() == null) {
            return "";
        }
        return userInfo.getPhone();
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_activity_setting;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        loadRootFragment(R.id.flt_container, SettingFragment.newInstance());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to the share SDK before the request code is examined.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    // Request code 2 is what ValueUpdateActivity's personal-field starter uses.
                    // Its result carries the edited key and the new value, which are written into
                    // userInfo.
                    updateKeyValue(data.getStringExtra(ValueUpdateActivity.EXTRA_KEY), data.getStringExtra(ValueUpdateActivity.EXTRA_NEW_VALUE));
                    userInfoChangeFlag = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressedSupport() {
        if (userInfoChangeFlag) {
            Intent intent = new Intent();
            // The result carries the whole profile under the same extra key as the launch intent.
            intent.putExtra(EXTRA_USER_INFO, userInfo);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressedSupport();
    }

    private void updateKeyValue(String key, String newValue) {
        userInfo.setKeyValue(key, newValue);
    }

    private void readIntent(Intent intent) {
        userInfo = intent.getParcelableExtra(EXTRA_USER_INFO);
    }
}
