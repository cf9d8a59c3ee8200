/*
 * Hosts the login-module screens in one container. The integer TYPE extra is read from the
 * launching intent, and onBindView then loads one root fragment from FragmentProvider into
 * flt_container. That fragment is the login form, a fingerprint or pattern unlock, or a pattern or
 * fingerprint setup started from settings. The activity also relays runtime-permission results to
 * every attached fragment and activity results to the social SDK. It reports whether the login
 * form is on top of the fragment stack.
 */
package com.zennomex.loginupdatelibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.activity.ILoginActivity;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.loginbaselibrary.FragmentProvider;
import com.zennomex.loginbaselibrary.fragment.login.BaseLoginFragment;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

/**
 * Registered with ARouter, so other modules can open this activity by this path instead of
 * referring to the class.
 */
@Route(path = "/login/loginactivity")
public class LoginActivity extends BaseActivity implements ILoginActivity {

    private static final String TAG = "LoginActivity";
    /**
     * Screen selector copied from the TYPE extra; it is also 0 when the extra is absent.
     */
    private int type;

    @Override
    protected Object setLayout() {
        return R.layout.loginupdate_activity_login;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        LogUtils.e("RetrofitClient","logout login onCreate");

        // Must run before the switch, which reads type. An intent without TYPE gives 0, which
        // loads the login form. Values outside 0 to 4 reach default, so no root fragment is loaded
        // and the container stays empty.
        readIntent(getIntent());
        switch (type) {
            case 0:
                loadRootFragment(R.id.flt_container, FragmentProvider.getInstance().getLoginFragment());
                break;
            case 1:
                loadRootFragment(R.id.flt_container, FragmentProvider.getInstance().getFingerprintFragment(Constants.FingerFrgPage.TYPE_UN_LOCK));
                break;
            case 2:
                loadRootFragment(R.id.flt_container, FragmentProvider.getInstance().getPatternFragment(Constants.PatternFrgPage.TYPE_UN_LOCK));
                break;
            case 3:
                loadRootFragment(R.id.flt_container, FragmentProvider.getInstance().getPatternFragment(Constants.PatternFrgPage.TYPE_SET_LOCK_FROM_SETTING));
                break;
            case 4:
                loadRootFragment(R.id.flt_container, FragmentProvider.getInstance().getFingerprintFragment(Constants.FingerFrgPage.TYPE_SET_LOCK_FROM_SETTING));
                break;
            default:
                break;
        }
    }

    /**
     * The activity only hosts fragments, so it supplies neither a presenter nor a view contract to
     * the base class.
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
    public boolean isLoginPage() {
        // True only when the top fragment is a BaseLoginFragment. With no fragment on the stack,
        // instanceof sees null and the result is false.
        if (getTopFragment() instanceof BaseLoginFragment) {
            return true;
        }
        return false;
    }

    private void readIntent(Intent intent) {
        type = intent.getIntExtra("TYPE", 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every fragment in the support manager gets the result, including fragments that did not
        // ask for it, so each fragment has to match requestCode against its own request.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so that third-party authorization started from this
        // activity can deliver its result to the SDK callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
