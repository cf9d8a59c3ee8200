/*
 * Fragment page that listens for a fingerprint and, depending on the type argument given to
 * newInstance, enables the per-user fingerprint lock, clears it, or unlocks into the home page.
 * onBindView reads the type, sets up the avatar and header button for that type, and starts
 * authentication; the success callback then dispatches on the same type. The header's right button
 * either skips to pattern setup or opens a menu offering password login, decided by its current
 * text. A single CancellationSignal field is canceled on skip and on destroy, and replaced when
 * the page becomes visible again, which restarts listening.
 */
package com.zennomex.loginupdatelibrary.lock;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.fragment.IBaseFragment;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.BottomSheetListDialog;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.baselibrary.widget.Image0Dialog;
import com.zennomex.loginbaselibrary.FragmentProvider;
import com.zennomex.loginupdatelibrary.R;
import com.zennomex.loginupdatelibrary.R2;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

@Route(path = "/lock/fingerprintfragment")
public class FingerprintFragment extends BaseFragment {
    //进入该页面的状态，设置还是验证还是解锁
    private static final String TYPE = "type";
    /**
     * The page types come from Constants.FingerFrgPage and are compared against type with ==, so
     * each must have a distinct value.
     */
    public static int TYPE_SET_LOCK = Constants.FingerFrgPage.TYPE_SET_LOCK;//进入该页面为设置指纹
    public static int TYPE_UN_LOCK = Constants.FingerFrgPage.TYPE_UN_LOCK;//进入该页面为解锁
    public static int TYPE_CLEAR_LOCK = Constants.FingerFrgPage.TYPE_CLEAR_LOCK;//进入该页面为验证指纹通过清除指纹锁
    public static int TYPE_SET_LOCK_FROM_SETTING = Constants.FingerFrgPage.TYPE_SET_LOCK_FROM_SETTING;
    @BindView(R2.id.img_avatar)
    ImageView imageAvatar;
    @BindView(R2.id.tv_toggle_method)
    TextView tvToggleMethod;
    @BindView(R2.id.tv_pass)
    TextView tvPass;
    @BindView(R2.id.txt_fingerprint_tip)
    TextView tvFingerprint;
    @BindView(R2.id.header_bar)
    HeaderBar headerBar;
    private FingerprintManager fingerprintManager;
    private int type;//进入条件
    private CancellationSignal signal = new CancellationSignal();//指纹识别控制类，调用cancel可结束
    private FingerprintManager.AuthenticationCallback mCallback;
    private BottomSheetListDialog bottomSheetListDialog;
    private Image0Dialog dialog;
    private String mUserId;
    private String imgHead;

    /**
     * Create the fragment through this method so the arguments bundle exists; initArguments reads
     * it without a null check.
     */
    public static FingerprintFragment newInstance(int type) {
        FingerprintFragment fragment = new FingerprintFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Records in preferences that the lock page has been reached, on every bind and for every
        // type.
        SPConfig.putBoolean("sp_lock_init", true);
        initArguments();
        initView();
        initFingerprint();
    }

    /**
     * Builds a two-item bottom sheet whose positions map onto onListItemClick: 0 is password login
     * and 1 is cancel.
     */
    protected void onToggleMethod() {
        String[] items = {
                Utils.getString(R.string.base_login_method_password),
                Utils.getString(R.string.base_cancel)};

        AdapterView.OnItemClickListener itemClickListener =
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        bottomSheetListDialog.dismiss();
                        onListItemClick(position);
                    }
                };

        bottomSheetListDialog =
                new BottomSheetListDialog(getContext(), items, itemClickListener);
        bottomSheetListDialog.show();
    }

    public void onSkipClick() {
        // Stops listening before opening pattern setup; if this page becomes visible again,
        // onSupportVisible sees the canceled signal and restarts authentication.
        signal.cancel();
        start(PatternFragment.newInstance(Constants.PatternFrgPage.TYPE_SET_LOCK));
    }

    private void onListItemClick(int position) {
        switch (position) {
            case 0://使用登录密码
                // Replaces this page with the login page and stores an empty string under
                // "sp_login_password".
                startWithPop(FragmentProvider.getInstance().getLoginFragment());
                SPConfig.putString("sp_login_password", "");
                break;
            case 1://取消
                break;
            default:
                break;
        }
    }

    private void initArguments() {
        // A missing type key falls back to TYPE_SET_LOCK.
        type = getArguments().getInt(TYPE, TYPE_SET_LOCK);
    }

    private void initView() {
        mUserId = SPConfig.getString("sp_userid", "");
        // The avatar key is per user: user id "42" reads "sp_contact_user_head42", and an empty id
        // reads the bare prefix.
        imgHead = SPConfig.getString("sp_contact_user_head" + mUserId, "");
        // Set-lock hides the avatar and offers Skip, unlock shows the avatar and offers the method
        // toggle, and clear-lock keeps the layout defaults.
        if (type == TYPE_SET_LOCK || type == TYPE_SET_LOCK_FROM_SETTING) {
            imageAvatar.setVisibility(View.GONE);
            headerBar.setTvRightText(R.string.base_skip);
        } else if (type == TYPE_UN_LOCK) {
            imageAvatar.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(imageAvatar, imgHead, "public", R.drawable.base_default_icon);
            headerBar.setTvRightText(R.string.base_toggle_login_method);
        }
        // Runs after the branch above, so the from-settings type ends up with the avatar shown and
        // the right text emptied.
        if (type == TYPE_SET_LOCK_FROM_SETTING) {
            imageAvatar.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(imageAvatar, imgHead, "public", R.drawable.base_default_icon);
            headerBar.setTvRightText("");
        }
        headerBar.setTvRightClickListener(v -> {
            // The action follows the button's current text: only the skip string skips, and any
            // other text, including the empty text set for the from-settings type, opens the
            // method menu.
            if (Utils.getString(R.string.base_skip).equals(headerBar.getTvRightText().getText())) {
                FingerprintFragment.this.onSkipClick();
            } else {
                FingerprintFragment.this.onToggleMethod();
            }
        });
    }

    @TargetApi(23)
    private void initFingerprint() {
        fingerprintManager = (FingerprintManager) getContext().getSystemService(Context.FINGERPRINT_SERVICE);
        // The manager is fetched before the permission check; without permission no callback is
        // built and the page shows no fingerprint feedback.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mCallback = new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                tvFingerprint.setText(errString);
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {//错误次数过多被锁定
                    // The lockout toast differs by type; clear-lock gets only the error text set
                    // above.
                    if (type == TYPE_UN_LOCK) {
                        Toast(Utils.getString(R.string.base_wrong_fingerprint_other_tip));
                    } else if (type == TYPE_SET_LOCK || type == TYPE_SET_LOCK_FROM_SETTING) {
                        Toast(getString(R.string.base_wrong_fingerprint_try_later));
                    }
                }
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                super.onAuthenticationHelp(helpCode, helpString);
                tvFingerprint.setText(helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                //指纹识别成功
                tvFingerprint.setText(getString(R.string.base_check_fingerprint_success));
                // Each page type maps to one action; a type matching none of the three branches
                // only shows the success text.
                if (type == TYPE_SET_LOCK || type == TYPE_SET_LOCK_FROM_SETTING) {
                    onSetLock();//指纹设置成功
                } else if (type == TYPE_CLEAR_LOCK) {
                    onClearLock();//清除指纹锁状态
                } else if (type == TYPE_UN_LOCK) {
                    onUnLock();//指纹解锁
                }
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                tvFingerprint.setText(getString(R.string.base_check_fingerprint_fail));

            }
        };
        // Starts listening with the current signal field; onSupportVisible resumes by replacing
        // that field and calling this method again.
        fingerprintManager.authenticate(null, signal, 0 /* flags */, mCallback, null);
    }

    private void showDialog() {
        dialog = new Image0Dialog.Builder()
                .setMainImgRes(R.drawable.logineipa_fingerprint)
                .setSubImgRes(R.drawable.login_base_complete)
                .setMainTitle(Utils.getString(R.string.base_has_done))
                .build(getActivity());
        dialog.show();
    }

    private void onSetLock() {
        showDialog();
        //按用户保存指纹锁启用标志
        SPConfig.putBoolean("sp_fingerprint_lock_enable" + SPConfig.getString("sp_userid", ""), true);
        // After 1000 ms the success dialog closes, then the from-settings type pops back and the
        // other types open home and finish the host activity; the null check covers a fragment
        // already detached.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                if (type == TYPE_SET_LOCK_FROM_SETTING) {
                    pop();
                } else {
                    //进入home主页面
                    if (getActivity() != null) {
                        Utils.openHomePage(getActivity());
                        getActivity().finish();
                    }
                }
            }
        }, 1 * 1000);
    }

    private void onClearLock() {
        // Only the per-user flag is written; the page stays open and no dialog is shown.
        SPConfig.putBoolean("sp_fingerprint_lock_enable" + SPConfig.getString("sp_userid", ""), false);
    }

    private void onUnLock() {
        if (getActivity() != null) {
            Utils.openHomePage(getActivity());
            getActivity().finish();
        }
    }

    @Override
    protected IBaseFragment createView() {
        // This page has no view contract or presenter, so the base class receives null for both.
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }


    @Override
    protected Object setLayout() {
        return R.layout.logineipa_fragment_fingerprint;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Canceling stops the sensor so later callbacks do not reach the destroyed page's views.
        signal.cancel();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Listening was stopped when another page was opened; start it again on return.
        if (signal.isCanceled()) {
            // A canceled signal stays canceled, so a fresh one is needed before initFingerprint
            // can authenticate again.
            signal = new CancellationSignal();
            initFingerprint();
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        FragmentAnimator animator = super.onCreateFragmentAnimator();
        // Zero enter and exit animations make transitions to and from this page instant.
        animator.setEnter(0);
        animator.setExit(0);
        return animator;
    }
}
