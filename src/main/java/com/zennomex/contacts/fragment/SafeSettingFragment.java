/*
 * Builds the security settings screen: a pattern-lock switch, a fingerprint-lock switch, a row to
 * change the pattern, and rows to bind a phone or a third-party account. setView decides which
 * rows show, and init loads per-user lock flags from SPConfig into the two switches; both run each
 * time the fragment becomes visible, so a flag saved while another fragment was on top is shown on
 * return. Switching off saves false at once, while switching on only starts another fragment and
 * stores nothing here.
 */
package com.zennomex.contacts.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.fragment.ErrorFragment;
import com.zennomex.baselibrary.fragment.IBaseFragment;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.SwitchView;
import com.zennomex.contacts.R;
import com.zennomex.contacts.activity.BindPhoneActivity;
import com.zennomex.contacts.activity.SettingActivity;

public class SafeSettingFragment extends BaseFragment {


    @BindView(R.id.switch_pattern)
    SwitchView switchPattern;
    @BindView(R.id.switch_fingerprint)
    SwitchView switchFingerPrint;

    @BindView(R.id.rlt_pattern)
    RelativeLayout rltPattern;
    @BindView(R.id.rlt_fingerprint)
    RelativeLayout rltFingerprint;
    @BindView(R.id.rlt_update_pattern)
    RelativeLayout rltUpdatePattern;

    @BindView(R.id.rlt_bind_phone)
    RelativeLayout rltBindPhone;
    @BindView(R.id.rlt_bind_third)
    RelativeLayout rltBindThird;

    /**
     * Copies of the stored per-user flags; init refreshes them and the off-listeners write them
     * back.
     */
    private boolean patternOpen, fingerprintOpen;
    /**
     * User id from "sp_userid", appended to every lock key so each user keeps separate flags, e.g.
     * id 42 gives "sp_pattern_lock_enable42"; with no stored id the default "" leaves the bare
     * key.
     */
    private String mOwnerId;
    public static SafeSettingFragment newInstance() {
        return new SafeSettingFragment();
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        init();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        setView();
        init();
    }

    private void init(){
        // mOwnerId is read first because the keys on the next two lines, and in both listeners,
        // are built from it.
        mOwnerId = SPConfig.getString("sp_userid", "");
        patternOpen = SPConfig.getBoolean("sp_pattern_lock_enable" + mOwnerId, false);
        fingerprintOpen = SPConfig.getBoolean("sp_fingerprint_lock_enable" + mOwnerId, false);
        // The change-pattern row is shown only while patternOpen is true.
        rltUpdatePattern.setVisibility((patternOpen) ? View.VISIBLE : View.GONE);
        switchPattern.setOpened(patternOpen);
        switchFingerPrint.setOpened(fingerprintOpen);
        switchPattern.setOnStateChangedListener(onPatternStateChangedListener);
        switchFingerPrint.setOnStateChangedListener(onFingerprintStateChangedListener);
    }

    private void setView() {
        // Each check is a substring test on a fixed list literal; as written, the pattern and
        // bindMobile rows show, and the fingerprint row also needs Utils.isFingerprintEnable() to
        // be true.
        rltPattern.setVisibility("[pattern, fingerPrint, bindMobile, message, language]".contains("pattern")? View.VISIBLE: View.GONE);
        rltFingerprint.setVisibility("[pattern, fingerPrint, bindMobile, message, language]".contains("fingerPrint") && Utils.isFingerprintEnable() ? View.VISIBLE : View.GONE);
        rltBindPhone.setVisibility(!"[pattern, fingerPrint, bindMobile, message, language]".contains("bindMobile")?View.GONE:View.VISIBLE);
        rltBindThird.setVisibility(!isThirdPartLoginEnable()?View.GONE: View.VISIBLE);
    }

    protected boolean isThirdPartLoginEnable(){
        // The literal "[]" has length 2, so this returns false and the third-party row stays
        // hidden unless a subclass overrides the method.
        return "[]".length()>2;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_fragment_safe_setting;
    }

    private SwitchView.OnStateChangedListener onPatternStateChangedListener = new SwitchView.OnStateChangedListener(){

        @Override
        public void toggleToOn(SwitchView view) {
            // Nothing is stored or switched on here; CheckAccountFragment is started with 1, and
            // the switch shows the saved flag again through init when this screen is visible
            // again.
            start(CheckAccountFragment.newInstance(1));
        }

        @Override
        public void toggleToOff(SwitchView view) {
            // Field, switch, change-pattern row and stored flag are updated together so they agree
            // before the next init.
            patternOpen = false;
            view.setOpened(false);
            rltUpdatePattern.setVisibility((patternOpen) ? View.VISIBLE : View.GONE);
            SPConfig.putBoolean("sp_pattern_lock_enable" + mOwnerId, patternOpen);
        }
    };

    private SwitchView.OnStateChangedListener onFingerprintStateChangedListener = new SwitchView.OnStateChangedListener(){

        @Override
        public void toggleToOn(SwitchView view) {
            // As with the pattern switch, turning on defers to another fragment and saves nothing
            // here.
            start(getFingerprintFragment());
        }

        @Override
        public void toggleToOff(SwitchView view) {
            fingerprintOpen = false;
            view.setOpened(false);
            SPConfig.putBoolean("sp_fingerprint_lock_enable" + mOwnerId, fingerprintOpen);
        }
    };

    @OnClick(R.id.rlt_update_pattern)
    void onUpdatePattern(){
        start(CheckAccountFragment.newInstance(1));
    }

    @OnClick(R.id.rlt_bind_phone)
    void onBindPhone(){
        // Casts the host to SettingActivity, so this fragment must be hosted by one or the cast
        // throws ClassCastException.
        BindPhoneActivity.startActivity(getActivity(), ((SettingActivity)getActivity()).getPhone());
    }

    @OnClick(R.id.rlt_bind_third)
    void onBindThird(View v){
        start(BindThirdPartFragment.newInstance());
    }

    /**
     * 获取指纹锁
     */
    private BaseFragment getFingerprintFragment() {
        // ARouter resolves the path to a fragment instance, or null when no route is registered,
        // in which case an ErrorFragment is returned instead.
        BaseFragment fragment = (BaseFragment) ARouter.getInstance()
                .build("/lock/fingerprintfragment")
                .navigation();
        if (fragment == null) {
            return ErrorFragment.newInstance();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", Constants.FingerFrgPage.TYPE_SET_LOCK_FROM_SETTING);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter or view contract backs this screen, so both factories return null.
        return null;
    }

    @Override
    protected IBaseFragment createView() {
        return null;
    }

}
