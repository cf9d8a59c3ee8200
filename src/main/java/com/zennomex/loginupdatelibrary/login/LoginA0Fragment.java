/*
 * Drives a phone-number-and-password login screen built on BaseLoginFragment. onBindView and
 * onViewCreated restore the cached account, choose which field gets focus and show a
 * device-control notice at most once. Text watchers keep the login button enabled only while both
 * fields hold text, and onLogin validates the account, disables the button and calls startLogin.
 * onLoginComplete then re-enables the button and, on success, caches the credentials. Views are
 * injected by the companion binding class, so every view field is null before binding and after
 * unbind.
 */
package com.zennomex.loginupdatelibrary.login;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.TipDialog;
import com.zennomex.loginbaselibrary.fragment.login.BaseLoginFragment;
import com.zennomex.loginbaselibrary.fragment.login.IBaseLoginFragment;
import com.zennomex.loginupdatelibrary.R2;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class LoginA0Fragment extends BaseLoginFragment implements IBaseLoginFragment {
    private static final String TAG = "LoginA0Fragment";
    /**
     * Opaque blue in #AARRGGBB form, parsed with Color.parseColor in setDarkIcon for the login
     * button text. It is public and not final, so a value assigned before setDarkIcon runs is the
     * one applied.
     */
    public static String COLOR_BLUE = "#FF1F8CEB";

    /**
     * These labels sit over the inputs and are shown only while the matching input has text (see
     * onAccountChanged and onPasswordChanged).
     */
    @BindView(R2.id.tv_account)
    TextView tvAccount;
    @BindView(R2.id.tv_password)
    TextView tvPassword;
    @BindView(R2.id.et_account)
    EditText edtAccount;
    @BindView(R2.id.et_password)
    EditText edtPassword;
    @BindView(R2.id.btn_login)
    Button btnLogin;
    @BindView(R2.id.tv_forget_password)
    TextView tvForgetPassword;
    @BindView(R2.id.iv_image_logo)
    ImageView ivLogo;
    @BindView(R2.id.tv_welcome_msg)
    TextView tvWelcomeMsg;
    @BindView(R2.id.rl_container)
    RelativeLayout mRootView;
    @BindView(R2.id.tv_regist_account)
    TextView tvRegist;
    @BindView(R2.id.login_iv_qq)
    ImageView ivLoginQQ;
    @BindView(R2.id.login_iv_weixin)
    ImageView ivLoginWeChat;
    @BindView(R2.id.login_iv_weibo)
    ImageView ivLoginWeibo;
    @BindView(R2.id.tv_other_login)
    TextView tvOtherLogin;
    @BindView(R2.id.iv_account_cancel)
    ImageView ivAccountCancel;

    @BindView(R2.id.tv_register_pre)
    TextView tvRegisterPre;

    @BindView(R2.id.ll_third_party_login)
    LinearLayout llThirdPartyLogin;

    @BindView(R2.id.iv_password_cancel)
    ImageView ivPasswordCancel;

    @BindView(R2.id.cb_pwd_hide_show)
    CheckBox checkBoxHideShow;


    public static LoginA0Fragment newInstance() {
        return new LoginA0Fragment();
    }

    /**
     * Reads the live account field, so the result is whatever is typed at call time, not the
     * cached account.
     */
    @Override
    public String getLoginAccount() {
        return edtAccount.getText().toString();
    }


    /**
     * The work touches views, so it is posted to the UI thread. Both outcomes re-enable the button
     * that onLogin disabled. Only a success stores the account and password through
     * cacheLoginInfo, reading them from the fields at that moment.
     */
    @Override
    protected void onLoginComplete(final boolean isSuccess) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isSuccess) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(true);
                    cacheLoginInfo(edtAccount.getText().toString(), edtPassword.getText().toString());
                }
            }
        });
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // On a dark background, setDarkIcon switches every text, hint, icon and button to white
        // variants.
        if (isDarkBackground()) {
            setDarkIcon();
        }
        edtAccount.requestFocus();
        // Places the cursor after any existing text.
        edtAccount.setSelection(edtAccount.getText().length());

        tvForgetPassword.setVisibility(isForgetPasswordEnable() ? View.VISIBLE : View.GONE);

        // A cached account replaces the field text and moves the cursor to its end. A null result
        // leaves the field as it is.
        String account = getCacheAccount();
        if (account != null) {
            edtAccount.setText(account);
            edtAccount.setSelection(account.length());
        }

        if ("welcomeMsg".equals("logo")) {
            ivLogo.setVisibility(View.GONE);
            tvWelcomeMsg.setVisibility(View.VISIBLE);
        } else {
            ivLogo.setVisibility(View.VISIBLE);
            tvWelcomeMsg.setVisibility(View.GONE);
        }

        // Reads a pending device-control status from SPConfig, which defaults to -1 when none is
        // stored. Any value of 0 or more is handled once and then reset to -1, so the notice
        // appears only on the first bind after it was stored. For example, 1 shows the wipe notice
        // and clears the account; the next bind reads -1 and skips this block.
        int deviceStatus = SPConfig.getInt("sp_device_status", -1);
        if (deviceStatus >= 0) {
            onDeviceControl(deviceStatus);
            SPConfig.putInt("sp_device_status", -1);
        }

        initThirdPartyLogin();
    }

    private void initThirdPartyLogin() {
        llThirdPartyLogin.setVisibility(isThirdPartLoginEnable() ? View.VISIBLE : View.GONE);
        ivLoginQQ.setVisibility(isQQLoginEnable() ? View.VISIBLE : View.GONE);
        ivLoginWeChat.setVisibility(isWeChatLoginEnable() ? View.VISIBLE : View.GONE);
        ivLoginWeibo.setVisibility(isWeiboLoginEnable() ? View.VISIBLE : View.GONE);
    }

    /**
     * Status 0 maps to the logout text, 1 to wipe and 2 to forbidden. Statuses 1 and 2 also blank
     * the cached account key and the account field. Any other value leaves statusDesc null, which
     * showTip ignores.
     */
    private void onDeviceControl(int status) {
        String statusDesc = null;
        if (status == 0) {
            statusDesc = Utils.getString(R.string.base_system_type_logout);
        } else if (status == 1) {
            statusDesc = Utils.getString(R.string.base_system_type_wipe);
            SPConfig.putString("sp_login_account", "");
            edtAccount.setText("");
        } else if (status == 2) {
            statusDesc = Utils.getString(R.string.base_system_type_forbidden);
            SPConfig.putString("sp_login_account", "");
            edtAccount.setText("");
        }
        showTip(statusDesc);
    }

    private void showTip(String statusDesc) {
        // Null or empty text shows no dialog at all.
        if (StringUtils.isEmpty(statusDesc)) return;

        // The OK button only dismisses the dialog; no other action follows.
        new TipDialog.Builder()
                .setContent(statusDesc)
                .setOkText(Utils.getString(R.string.base_ok))
                .setOkTextColor(com.zennomex.loginbaselibrary.R.color.login_page_color)
                .setOnOkClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .build(getActivity()).show();
    }

    /**
     * After the base handling, drops the cached account and empties both fields. The text watchers
     * fire on these setText calls, so the login button ends up disabled.
     */
    @Override
    public void onDeviceStatus(boolean isWipe) {
        super.onDeviceStatus(isWipe);
        SPConfig.putString("sp_login_account", "");
        edtAccount.setText("");
        edtPassword.setText("");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setFocusable(false) below also clears focusable-in-touch-mode, so these listeners
        // restore it on any touch and let the user tap back into a field. Returning false lets the
        // EditText handle the touch normally.
        edtAccount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtAccount.setFocusableInTouchMode(true);
                return false;
            }
        });

        edtPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtPassword.setFocusableInTouchMode(true);
                return false;
            }
        });

        // With no account text, focus goes to the account field and the password field is made
        // unfocusable. With an account, for example one restored from cache, the account field is
        // made unfocusable and focus goes straight to the password.
        if (StringUtils.isEmpty(edtAccount.getText().toString())) {
            edtAccount.setFocusable(true);
            edtPassword.setFocusable(false);
            edtAccount.setFocusableInTouchMode(true);
            edtAccount.requestFocus();
        } else {
            edtAccount.setFocusable(false);
            edtPassword.setFocusable(true);
            edtPassword.setFocusableInTouchMode(true);
            edtPassword.requestFocus();
        }
    }

    @Override
    protected Object setLayout() {
        return com.zennomex.loginupdatelibrary.R.layout.loginupdate_fragment_login_a0;
    }

    @OnClick(R2.id.tv_regist_account)
    public void onRegister() {
        startRegisterPage();
    }

    @OnClick(R2.id.tv_forget_password)
    void onForgetPassword(View view) {
        startForgetPage();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        startAnimate();
    }

    /**
     * Runs each time the fragment becomes visible. It animates the root container to full opacity
     * and zero vertical offset over 300 ms with a decelerating curve; if the container is already
     * there, nothing visibly changes.
     */
    private void startAnimate() {
        mRootView.animate()
                .alpha(1)
                .translationY(0)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    @OnClick(R2.id.login_iv_weibo)
    void loginByWeiBo() {
        startLoginByWeiBo();
    }

    @OnClick(R2.id.login_iv_weixin)
    void loginByWeChat() {
        startLoginByWeChat();
    }

    @OnClick(R2.id.login_iv_qq)
    void loginByQQ() {
        startLoginByQQ();
    }

    @OnClick(R2.id.btn_login)
    void onLogin(View view) {
        String account = edtAccount.getText().toString();
        String password = edtPassword.getText().toString();
        // account must be a numeric phone number
        if (!Utils.isInteger(account)) {
            // Stops with a toast, leaving the button enabled and startLogin uncalled.
            Toast(Utils.getString(com.zennomex.loginupdatelibrary.R.string.base_check_phone_tip));
            return;
        }
        // Disabled before startLogin so repeated taps cannot start a second attempt;
        // onLoginComplete turns it back on.
        btnLogin.setEnabled(false);
        startLogin(account, password);
    }

    @OnTextChanged(value = R2.id.et_account, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onAccountChanged(Editable editable) {
        // The label becomes INVISIBLE rather than GONE so its space stays reserved and the layout
        // does not shift. The clear icon is removed entirely.
        if (editable.toString().length() > 0) {
            tvAccount.setVisibility(View.VISIBLE);
            ivAccountCancel.setVisibility(View.VISIBLE);
        } else {
            tvAccount.setVisibility(View.INVISIBLE);
            ivAccountCancel.setVisibility(View.GONE);
        }
        changeLoginBtnStatus();
    }

    @OnClick(R2.id.iv_account_cancel)
    void onEditAccountCancel(View view) {
        edtAccount.setText("");
    }

    @OnClick(R2.id.iv_password_cancel)
    void onPasswordCancel(View view) {
        edtPassword.setText("");
    }

    @OnTextChanged(value = R2.id.et_password, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onPasswordChanged(Editable editable) {
        // Same rule as the account field, and the show/hide toggle also appears only while there
        // is a password to reveal.
        if (editable.toString().length() > 0) {
            tvPassword.setVisibility(View.VISIBLE);
            ivPasswordCancel.setVisibility(View.VISIBLE);

            checkBoxHideShow.setVisibility(View.VISIBLE);
        } else {
            tvPassword.setVisibility(View.INVISIBLE);
            ivPasswordCancel.setVisibility(View.GONE);

            checkBoxHideShow.setVisibility(View.GONE);
        }
        changeLoginBtnStatus();
    }

    @OnCheckedChanged(value = R2.id.cb_pwd_hide_show)
    void onPasswordHideShow(boolean isChecked) {
        // Checked shows the password as plain text and unchecked masks it. Changing the input type
        // moves the cursor, so it is put back at the end.
        edtPassword.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edtPassword.setSelection(edtPassword.length());
    }

    /**
     * Enabled only when both fields are non-empty. For example, account "13800000000" with an
     * empty password leaves the button disabled. Clearing either field through its cancel icon
     * also disables it, because setText triggers the watcher.
     */
    private void changeLoginBtnStatus() {
        String account = edtAccount.getText().toString();
        String password = edtPassword.getText().toString();
        boolean b = account.length() > 0 && password.length() > 0;
        btnLogin.setEnabled(b);
    }

    /**
     * Zero enter and exit animations mean the fragment transition itself does not animate; the
     * entrance effect comes from startAnimate.
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        FragmentAnimator fragmentAnimator = super.onCreateFragmentAnimator();
        fragmentAnimator.setEnter(0);
        fragmentAnimator.setExit(0);
        return fragmentAnimator;
    }

    /**
     * 0xffffffff is opaque white. Hints use 0x80ffffff, which is white at alpha 128 of 255,
     * roughly half transparent. The login button gets a blue selector background with COLOR_BLUE
     * text so it stays readable on the white-themed screen.
     */
    private void setDarkIcon() {
        tvRegist.setTextColor(0xffffffff);
        tvAccount.setTextColor(0xffffffff);
        edtAccount.setTextColor(0xffffffff);
        tvPassword.setTextColor(0xffffffff);
        edtPassword.setTextColor(0xffffffff);
        tvWelcomeMsg.setTextColor(0xffffffff);
        tvRegisterPre.setTextColor(0xffffffff);

        edtAccount.setHintTextColor(0x80ffffff);
        edtPassword.setHintTextColor(0x80ffffff);

        ivAccountCancel.setImageResource(com.zennomex.loginupdatelibrary.R.drawable.login_eipa_cancel_white);
        ivPasswordCancel.setImageResource(com.zennomex.loginupdatelibrary.R.drawable.login_eipa_cancel_white);

        checkBoxHideShow.setBackgroundResource(com.zennomex.loginupdatelibrary.R.drawable.logineipa_checkbox_visible_invisible_white);

        btnLogin.setBackgroundResource(com.zennomex.loginupdatelibrary.R.drawable.loginupdate_login_button_background_color_selecter_blue);
        btnLogin.setTextColor(Color.parseColor(COLOR_BLUE));

        tvForgetPassword.setTextColor(0xffffffff);
        ivLoginQQ.setImageResource(com.zennomex.loginupdatelibrary.R.drawable.loginupdate_login_iv_qq_white);
        ivLoginWeChat.setImageResource(com.zennomex.loginupdatelibrary.R.drawable.loginupdate_login_iv_weixin_white);
        ivLoginWeibo.setImageResource(com.zennomex.loginupdatelibrary.R.drawable.loginupdate_login_iv_weibo_white);
        tvOtherLogin.setTextColor(0xffffffff);
    }
}
