/*
 * Account screen of the contacts module, registered with ARouter at "/contact/mefragment". On bind
 * it lets ARouter fill the @Autowired apps provider and reads the stored user id. Its buttons log
 * out, open the login activity with TYPE 4 or 3, or turn the fingerprint or pattern flags off by
 * writing false to per-user preference keys. Each time the fragment becomes visible it reloads the
 * user's application list from the provider into a local list.
 */
package com.zennomex.contacts.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.fragment.IBaseFragment;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.contacts.R;
import com.zennomex.contacts.R2;

import java.util.ArrayList;

@Route(path = "/contact/mefragment")
public class MeFragment extends BaseFragment {
    private static final String TAG = "MeFragment";

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    private ArrayList<Application> mMineApplications = new ArrayList<>();
    private String mUserId;
    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Injection has to run before anything reads iAppsProvider. If the field is left null,
        // onMineApplications simply skips the refresh.
        ARouter.getInstance().inject(this);
        // Read once at bind time and appended to the lock keys, so the flags are kept per user.
        // For example, user "42" writes to "sp_fingerprint_lock_enable42".
        mUserId = SPConfig.getString("sp_userid","");
    }

    @OnClick(R2.id.btn_logout)
    public void onLogoutClick(View view) {
        // The activity is finished right after logout, and the saved password is then overwritten
        // with an empty string.
        Utils.logout();
        getActivity().finish();
        SPConfig.putString("sp_login_password","");
    }

    @OnClick(R2.id.btn_open_fingerprint)
    public void onOpenFingerprint() {
        // TYPE selects which flow the login activity opens. This button passes 4 and the pattern
        // button passes 3.
        ARouter.getInstance()
                .build("/login/loginactivity")
                .withInt("TYPE", 4)
                .navigation(getActivity());
    }

    @OnClick(R2.id.btn_clear_fingerprint)
    public void onClearFingerprint() {
        SPConfig.putBoolean("sp_fingerprint_lock_enable" + mUserId, false);
    }

    @OnClick(R2.id.btn_open_pattern)
    public void onOpenPattern() {
        ARouter.getInstance()
                .build("/login/loginactivity")
                .withInt("TYPE", 3)
                .navigation(getActivity());
    }

    @OnClick(R2.id.btn_clear_pattern)
    public void onClearPattern() {

        SPConfig.putBoolean("sp_pattern_lock_enable" + mUserId,false);
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_fragment_me;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseFragment createView() {
        return null;
    }

    //--------------------我的应用--------------------
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // This runs on every return to visibility, not only the first, so the list follows changes
        // made elsewhere.
        onMineApplications();
    }

    private void onMineApplications() {
        if (null != iAppsProvider) {
            ArrayList<Application> mineApplications = iAppsProvider.getMineApplications();
            // A null result leaves the previous list untouched. A non-null result, even an empty
            // one, replaces the whole list after its size is shown in a toast.
            if (null != mineApplications) {
                Toast("我的应用数量" + mineApplications.size());
                mMineApplications.clear();
                mMineApplications.addAll(mineApplications);
            }
        }
    }

    /**
     * Filled by ARouter.inject in onBindView. It may stay null, which the refresh checks before
     * use.
     */
    @Autowired
    IAppsProvider iAppsProvider;
}
