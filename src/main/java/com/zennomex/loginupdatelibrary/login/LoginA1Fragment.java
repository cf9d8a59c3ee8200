/*
 * Drives an account-and-password login screen. Text watchers keep the labels, clear icons,
 * visibility toggle and login button in step with what is typed, and taps are passed to the base
 * class's login, register, password-reset and third-party sign-in starters. When views are bound
 * it restores the cached account, recolours for a dark background when the base reports one, and
 * shows a one-time dialog for a device status left in shared preferences. The login button stays
 * disabled while a request runs and is re-enabled in onLoginComplete, which also caches the
 * credentials after a success. The cached account in preferences is shared state that
 * onDeviceControl and onDeviceStatus both clear.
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
 * fragment login A1
 */

public class LoginA1Fragment extends BaseLoginFragment implements IBaseLoginFragment {
    /**
     * Colour string parsed by setDarkIcon for the login button text on dark backgrounds.
     */
    public static String COLOR_BLUE = "#FF1F8CEB";
    /**
     * Labels above the two fields, visible only while their field has text; they become INVISIBLE
     * rather than GONE, so the layout keeps their space.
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
    /**
     * Root view that startAnimate brings in each time the fragment becomes visible.
     */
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
    /**
     * Hidden unconditionally in onBindView.
     */
    @BindView(R2.id.ll_container)
    LinearLayout llContainer;
    /**
     * Holds the third-party icons, so hiding it hides every icon whatever their own switches say.
     */
    @BindView(R2.id.ll_third_party_login)
    LinearLayout llThirdPartyLogin;

    /**
     * Clear buttons, shown only while the matching field is non-empty.
     */
    @BindView(R2.id.iv_account_cancel)
    ImageView ivAccountCancel;
    @BindView(R2.id.iv_password_cancel)
    ImageView ivPasswordCancel;
    /**
     * Password visibility toggle, shown only while the password field has text.
     */
    @BindView(R2.id.cb_pwd_hide_show)
    CheckBox checkBoxHideShow;

    public static LoginA1Fragment newInstance() {
        return new LoginA1Fragment();
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // On a dark background the text, hints and icons switch to their light variants before the
        // rest of setup.
        if (isDarkBackground()) {
            setDarkIcon();
        }
        // Focuses the account field with the cursor at its end; setText puts the cursor at the
        // start, so the selection is set again after a cached account is filled in.
        edtAccount.requestFocus();
        edtAccount.setSelection(edtAccount.getText().length());
        llContainer.setVisibility(View.GONE);
        tvForgetPassword.setVisibility(isForgetPasswordEnable() ? View.VISIBLE : View.GONE);
        // A null cache leaves the account field as the layout supplied it.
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
        // -1 means no pending status. A non-negative value is shown once and then reset to -1, so
        // the dialog does not come back on the next bind.
        int status = SPConfig.getInt("sp_device_status", -1);
        if (status >= 0) {
            onDeviceControl(status);
            SPConfig.putInt("sp_device_status", -1);
        }
        initThirdPartyLogin();
    }

    /**
     * Each icon follows its own base-class switch, and the container follows the overall
     * third-party switch.
     */
    private void initThirdPartyLogin() {
        llThirdPartyLogin.setVisibility(isThirdPartLoginEnable() ? View.VISIBLE : View.GONE);
        ivLoginQQ.setVisibility(isQQLoginEnable() ? View.VISIBLE : View.GONE);
        ivLoginWeChat.setVisibility(isWeChatLoginEnable() ? View.VISIBLE : View.GONE);
        ivLoginWeibo.setVisibility(isWeiboLoginEnable() ? View.VISIBLE : View.GONE);
    }

    /**
     * device control
     * 
     * @param type
     */
    private void onDeviceControl(int type) {
        String content = null;
        if (type == 0) {
            content = Utils.getString(R.string.base_system_type_logout);
        } else if (type == 1) {
            content = Utils.getString(R.string.base_system_type_wipe);
            SPConfig.putString("sp_login_account", "");
            edtAccount.setText("");
        } else if (type == 2) {
            content = Utils.getString(R.string.base_system_type_forbidden);
            SPConfig.putString("sp_login_account", "");
            edtAccount.setText("");
        }
        showTip(content);
    }

    @Override
    public void onDeviceStatus(boolean isAuthorised) {
        super.onDeviceStatus(isAuthorised);
        SPConfig.putString("sp_login_account", "");
        edtAccount.setText("");
        edtPassword.setText("");
    }


    /**
     * show dialog
     *
     * @param content
     */
    private void showTip(String content) {
        if (StringUtils.isEmpty(content)) {
            return;
        }
        new TipDialog.Builder().setContent(content)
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

    /**
     * 重写onViewCreated方法，根据账号是否为空设置焦点
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touching a field makes it focusable in touch mode again, and returning false lets the
        // EditText still handle the touch. This lets the user move into the field that was made
        // non-focusable below.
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
        // Initial focus goes to the account field when it is empty and to the password field
        // otherwise. The other field is made non-focusable so it cannot take focus first.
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
        return com.zennomex.loginupdatelibrary.R.layout.loginupdate_fragment_login_a1;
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
    protected void onLoginComplete(boolean isSuccess) {
        if (!isSuccess) {
            btnLogin.setEnabled(true);
            return;
        } else {
            btnLogin.setEnabled(true);
            cacheLoginInfo(edtAccount.getText().toString(), edtPassword.getText().toString());
        }
    }

    @Override
    public String getLoginAccount() {
        return edtAccount.getText().toString();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        startAnimate();
    }

    private void startAnimate() {
        // Animates to full opacity and zero vertical offset over 300 ms, slowing as it ends; the
        // starting values are whatever the root view already has.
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
        String pwd = edtPassword.getText().toString();
        btnLogin.setEnabled(false);
        startLogin(account, pwd);
    }

    @OnTextChanged(value = R2.id.et_account, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onAccountChanged(Editable editable) {
        // Shows the label and clear icon only while the account has text, then rechecks whether
        // login may be enabled.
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
        // Same rule as the account field, plus the visibility toggle, which is hidden once the
        // password is emptied.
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

    @OnCheckedChanged(R2.id.cb_pwd_hide_show)
    void onPasswordHideShow(boolean isChecked){
        // Checked shows the password as plain text and unchecked masks it; the cursor is then put
        // back at the end so typing continues after the last character.
        edtPassword.setInputType(isChecked? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD):
                (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        edtPassword.setSelection(edtPassword.length());
    }

    /**
     * Enables login only when both fields are non-empty. For example, account "a" with password ""
     * disables it, while "a" with "b" enables it. Only length is checked, so spaces count as
     * content.
     */
    private void changeLoginBtnStatus() {
        String account = edtAccount.getText().toString();
        String pwd = edtPassword.getText().toString();
        if (account.length() > 0 && pwd.length() > 0) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        FragmentAnimator fragmentAnimator = super.onCreateFragmentAnimator();
        // Zero enter and exit animations, so fragment transitions add no motion besides
        // startAnimate.
        fragmentAnimator.setEnter(0);
        fragmentAnimator.setExit(0);
        return fragmentAnimator;
    }

    /**
     * Recolours for a dark background: white text, half-transparent white hints (0x80FFFFFF),
     * white clear, toggle and sign-in icons, and the alternate button background with COLOR_BLUE
     * text.
     */
    private void setDarkIcon(){
        tvRegist.setTextColor(Color.WHITE);
        tvAccount.setTextColor(Color.WHITE);
        edtAccount.setTextColor(Color.WHITE);
        tvPassword.setTextColor(Color.WHITE);
        edtPassword.setTextColor(Color.WHITE);
        tvWelcomeMsg.setTextColor(Color.WHITE);
        edtAccount.setHintTextColor(0x80FFFFFF);
        edtPassword.setHintTextColor(0x80FFFFFF);
        ivAccountCancel.setImageResource(com.zennomex.loginupdatelibrary.R.drawable.login_eipa_cancel_white);
        ivPasswordCancel.setImageResource(com.zennomex.loginupdatelibrary.R.drawable.login_eipa_cancel_white);
        checkBoxHideShow.setBackgroundResource(com.zennomex.loginupdatelibrary.R.drawable.logineipa_checkbox_visible_invisible_white);
        btnLogin.setBackgroundResource(com.zennomex.loginupdatelibrary.R.drawable.loginupdate_login_button_background_color_selecter_blue);
        btnLogin.setTextColor(Color.parseColor(COLOR_BLUE));
        tvForgetPassword.setTextColor(Color.WHITE);

        ivLoginQQ.setImageResource(com.zennomex.loginupdatelibrary.R.drawable.loginupdate_login_iv_qq_white);
        ivLoginWeChat.setImageResource(com.zennomex.loginupdatelibrary.R.drawable.loginupdate_login_iv_weixin_white);
        ivLoginWeibo.setImageResource(com.zennomex.loginupdatelibrary.R.drawable.loginupdate_login_iv_weibo_white);
        tvOtherLogin.setTextColor(Color.WHITE);
    }
}
