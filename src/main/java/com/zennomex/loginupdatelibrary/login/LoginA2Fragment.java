/*
 * Drives a login screen. It restores a cached account into the account field and uses base-class
 * switches to show or hide the forgot-password link and the third-party login icons. It shows a
 * one-time device-management tip from a stored status. On the login button, it checks that the
 * account is an email and then hands the account and password to startLogin. Text-change handlers
 * keep the labels, clear buttons, password toggle and login button's enabled state in step with
 * the two fields. onLoginComplete re-enables the button on failure and caches the typed
 * credentials on success. Every view field is filled by LoginA2Fragment_ViewBinding and is null
 * before binding and after unbind.
 */
package com.zennomex.loginupdatelibrary.login;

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

/**
 * Describe: 登录界面样式2
 */
public class LoginA2Fragment extends BaseLoginFragment implements IBaseLoginFragment {
    /**
     * Parsed with Color.parseColor in setDarkIcon to color the login button's text. It is public,
     * static and not final, so an assignment anywhere changes what later calls use.
     */
    public static String COLOR_BLUE = "#FF1F8CEB";
    /**
     * Each field below is assigned directly by LoginA2Fragment_ViewBinding from the view with the
     * same id, which is why the fields are package-private. Each is set back to null on unbind.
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
    @BindView(R2.id.tv_register_pre)
    TextView tvRegisterPre;
    @BindView(R2.id.ll_third_party_login)
    LinearLayout llThirdPartyLogin;
    @BindView(R2.id.iv_account_cancel)
    ImageView ivAccountCancel;
    @BindView(R2.id.iv_password_cancel)
    ImageView ivPasswordCancel;
    @BindView(R2.id.cb_pwd_hide_show)
    CheckBox checkBoxHideShow;

    /**
     * Takes no arguments: the fragment reads the cached account, device status and feature
     * switches itself when its view is bound.
     */
    public static LoginA2Fragment newInstance() {
        return new LoginA2Fragment();
    }

    @Override
    public String getLoginAccount() {
        // Returns the field's text exactly as typed, untrimmed; an empty field gives an empty
        // string.
        return edtAccount.getText().toString();
    }

    @Override
    protected void onLoginComplete(boolean isSuccess) {
        // onLogin disabled the button before calling startLogin. On failure it is re-enabled so
        // the user can retry. On success, the current text of both fields is cached.
        if (!isSuccess) {
            btnLogin.setEnabled(true);
            btnLogin.setEnabled(true);
        } else {
            cacheLoginInfo(edtAccount.getText().toString(), edtPassword.getText().toString());
        }
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Recolors text, hints, the button and the third-party icons only when the base class
        // reports a dark background; otherwise the layout's own colors stay.
        if (isDarkBackground()) setDarkIcon();

        // 账号输入框获取焦点并将光标移到末尾
        edtAccount.requestFocus();
        edtAccount.setSelection(edtAccount.getText().length());

        tvForgetPassword.setVisibility(isForgetPasswordEnable() ? View.VISIBLE : View.GONE);

        // A null cache leaves the field as it is. A non-null value, even an empty string, replaces
        // the text and puts the cursor after the last character; for example, a 9-character
        // account puts it at index 9.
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

        // 处理设备管理
        int deviceStatus = SPConfig.getInt("sp_device_status", -1);
        // -1 is both the default for a missing key and the value written back after handling. A
        // stored 0, 1 or 2 therefore shows its tip once, and later binds skip it. The reset comes
        // after onDeviceControl, so the tip is handled first.
        if (deviceStatus >= 0) {
            onDeviceControl(deviceStatus);
            SPConfig.putInt("sp_device_status", -1);
        }

        initThirdPartyLogin();
    }

    /**
     * The container switch hides all three icons at once when it is off. Each icon's own switch
     * only matters while the container is visible.
     */
    private void initThirdPartyLogin() {
        // 三方登录模块是否显示
        llThirdPartyLogin.setVisibility(isThirdPartLoginEnable() ? View.VISIBLE : View.GONE);

        // qq是否显示
        ivLoginQQ.setVisibility(isQQLoginEnable() ? View.VISIBLE : View.GONE);

        // 微信是否显示
        ivLoginWeChat.setVisibility(isWeChatLoginEnable() ? View.VISIBLE : View.GONE);

        // 微博是否可以显示
        ivLoginWeibo.setVisibility(isWeiboLoginEnable() ? View.VISIBLE : View.GONE);
    }

    /**
     * 设备管理提示
     */
    private void onDeviceControl(int status) {
        // Stays null for any status other than 0, 1 or 2 and is passed to showTip's emptiness
        // check as is. Statuses 1 and 2 also blank the stored account and the account field;
        // status 0 leaves both alone.
        String tip = null;
        if (status == 0) {
            tip = Utils.getString(R.string.base_system_type_logout);
        } else if (status == 1) {
            tip = Utils.getString(R.string.base_system_type_wipe);
            // 清空账户信息
            SPConfig.putString("sp_login_account", "");
            edtAccount.setText("");
        } else if (status == 2) {
            tip = Utils.getString(R.string.base_system_type_forbidden);
            SPConfig.putString("sp_login_account", "");
            edtAccount.setText("");
        }

        showTip(tip);
    }

    @Override
    public void onDeviceStatus(boolean isForbidden) {
        // After the base handling, the stored account is set to an empty string and both fields
        // are emptied. Emptying the fields fires the bound text watchers, which hide the clear
        // icons and disable the login button.
        super.onDeviceStatus(isForbidden);
        SPConfig.putString("sp_login_account", "");
        edtAccount.setText("");
        edtPassword.setText("");
    }

    /**
     * 提示信息
     */
    private void showTip(String tip) {
        // Any tip that StringUtils.isEmpty rejects is dropped without showing a dialog.
        if (StringUtils.isEmpty(tip)) {
            return;
        }
        // A single OK button, colored from this library's login_page_color, only dismisses the
        // dialog.
        new TipDialog.Builder()
                .setContent(tip)
                .setOkText(Utils.getString(R.string.base_ok))
                .setOkTextColor(com.zennomex.loginupdatelibrary.R.color.login_page_color)
                .setOnOkClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build(getActivity())
                .show();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 解决EditText不获取焦点问题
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

        // 解决显示哪一个键盘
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
        // The layout id is returned boxed, as an Object, to fit the base class's signature.
        return com.zennomex.loginupdatelibrary.R.layout.loginupdate_fragment_login_a2;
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
        // Runs on every onSupportVisible, not only the first, so the container animation is re-run
        // each time the fragment becomes visible.
        super.onSupportVisible();
        startAnimate();
    }

    private void startAnimate() {
        // Animates the root container toward full opacity and zero vertical offset over 300 ms
        // with a decelerating curve. It starts from whatever alpha and offset the container has,
        // so nothing visibly moves if it is already opaque and in place.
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
        // Only the account is validated: if Utils.isEmail rejects it, a toast is shown and the
        // button stays enabled. Disabling the button before startLogin blocks repeat submissions
        // until onLoginComplete reports failure.
        String account = edtAccount.getText().toString();
        String password = edtPassword.getText().toString();

        if(!Utils.isEmail(account)){
            Toast(Utils.getString(com.zennomex.loginupdatelibrary.R.string.base_check_email_tip));
            return;
        }

        btnLogin.setEnabled(false);
        startLogin(account, password);
    }

    @OnTextChanged(value = R2.id.et_account, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onAccountChanged(Editable editable) {
        // The label uses INVISIBLE, so it keeps its space while the field is empty, whereas the
        // clear icon uses GONE and gives up its space.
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
    void onEditAccountCancel(View view){
        edtAccount.setText("");
    }

    @OnClick(R2.id.iv_password_cancel)
    void onPasswordCancel(View view){
        edtPassword.setText("");
    }

    @OnTextChanged(value = R2.id.et_password, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onPasswordChanged(Editable editable) {
        // Hiding the show/hide checkbox for an empty field keeps its checked state, so the chosen
        // input type still applies when typing resumes.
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

    // 密码显隐
    @OnCheckedChanged(R2.id.cb_pwd_hide_show)
    void onPasswordHideShow(boolean isChecked) {
        int inputType;

        // Both branches keep TYPE_CLASS_TEXT; only the variation flag switches between visible and
        // masked password.
        if (isChecked) {
            //密码可见
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        } else {
            //密码不可见
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        edtPassword.setInputType(inputType);
        // Changing the input type can move the cursor, so it is put back after the last character;
        // for an 8-character password that is index 8.
        edtPassword.setSelection(edtPassword.length());
    }

    /**
     * 改变登录按钮状态
     */
    private void changeLoginBtnStatus() {
        String account = edtAccount.getText().toString();
        String password = edtPassword.getText().toString();

        if (account.length() > 0 && password.length() > 0) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Zero is set as both the enter and exit animation, replacing the base class's values. The
        // container animation in startAnimate then serves as the visible entrance.
        FragmentAnimator fragmentAnimator = super.onCreateFragmentAnimator();
        fragmentAnimator.setEnter(0);
        fragmentAnimator.setExit(0);
        return fragmentAnimator;
    }

    /**
     * 设置暗黑模式的图标
     */
    private void setDarkIcon() {
        // Called only from onBindView when the background is dark. It turns the texts white, sets
        // both fields' hint colors, swaps the button's background and text color, and switches the
        // three third-party icons to white drawables.
        tvRegist.setTextColor(Color.WHITE);
        tvAccount.setTextColor(Color.WHITE);
        edtAccount.setTextColor(Color.WHITE);
        tvPassword.setTextColor(Color.WHITE);
        edtPassword.setTextColor(Color.WHITE);
        tvWelcomeMsg.setTextColor(Color.WHITE);
        tvRegisterPre.setTextColor(Color.WHITE);
        edtAccount.setHintTextColor(0x80FFFFFF);
        edtPassword.setHintTextColor(0x80FFFFFF);
        btnLogin.setBackgroundResource(com.zennomex.loginupdatelibrary.R.drawable.loginupdate_login_button_background_color_selecter_blue);
        btnLogin.setTextColor(Color.parseColor(COLOR_BLUE));
        tvForgetPassword.setTextColor(Color.WHITE);
        ivLoginQQ.setImageResource(com.zennomex.loginupdatelibrary.R.drawable.loginupdate_login_iv_qq_white);
        ivLoginWeChat.setImageResource(com.zennomex.loginupdatelibrary.R.drawable.loginupdate_login_iv_weixin_white);
        ivLoginWeibo.setImageResource(com.zennomex.loginupdatelibrary.R.drawable.loginupdate_login_iv_weibo_white);
        tvOtherLogin.setTextColor(Color.WHITE);
    }
}
