/*
 * Shows the password step of registration. It receives the account, captcha key and captcha as
 * arguments, shows the account and a hint built from the app name, and waits for a password. After
 * each edit the password is checked, and the register button is enabled only for 6 to 30
 * characters with at least one ASCII letter and one digit. Tapping the button builds a
 * RegisterInfo from the account and password, then passes it with the captcha key to register in
 * the base class. The entry views animate in each time the fragment becomes visible, and fragment
 * transitions are switched off.
 */
package com.zennomex.loginupdatelibrary.register;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zennomex.baselibrary.dto.RegisterInfo;
import com.zennomex.baselibrary.utils.DeviceUtil;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.WarnView;
import com.zennomex.loginbaselibrary.fragment.register.BasePasswordSetFragment;
import com.zennomex.loginbaselibrary.fragment.register.IBasePasswordSetFragment;
import com.zennomex.loginupdatelibrary.R;
import com.zennomex.loginupdatelibrary.R2;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class PasswordSetAFragment extends BasePasswordSetFragment implements IBasePasswordSetFragment {
    @BindView(R2.id.rlt_tip)
    RelativeLayout rltTip;
    @BindView(R2.id.rlt_password)
    RelativeLayout rltPassword;
    @BindView(R2.id.tv_register)
    TextView tvRegister;
    @BindView(R2.id.warn_view)
    WarnView warnView;
    @BindView(R2.id.tv_password_tip)
    TextView tvPasswordTip;
    @BindView(R2.id.edt_password)
    EditText edtPassword;
    @BindView(R2.id.tv_current_account)
    TextView tvCurrentAccount;

    /**
     * getArgs sets these from the Bundle built in newInstance, so they are null until onBindView
     * has run.
     */
    private String account;
    private String captchaKey;
    private String captcha;

    /**
     * newInstance and getArgs share these keys, so both sides have to change together.
     */
    private static final String ACCOUNT = "account";
    private static final String CAPTCHA_KEY = "captchaKey";
    private static final String CAPTCHA = "captcha";

    /**
     * The values are stored as arguments so they survive the fragment being recreated. account
     * must not be null, because onRegister calls account.contains on it.
     */
    public static PasswordSetAFragment newInstance(@NonNull String account, @NonNull String captchaKey, @NonNull String captcha) {
        PasswordSetAFragment fragment = new PasswordSetAFragment();
        Bundle args = new Bundle();
        args.putString(ACCOUNT,account);
        args.putString(CAPTCHA_KEY,captchaKey);
        args.putString(CAPTCHA,captcha);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.logineipa_fragment_password_set_a;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        showSoftInput(edtPassword);
        // The arguments are read first so that tvCurrentAccount below has the account to show.
        getArgs(getArguments());
        // Only the hint gets the app name. The register button keeps the text from its layout.
        tvPasswordTip.setText(String.format(Utils.getString(R.string.base_password_use), DeviceUtil.getAppName()));

        tvCurrentAccount.setText(account);
    }

    private void getArgs(Bundle arguments) {
        account = arguments.getString(ACCOUNT);
        captchaKey = arguments.getString(CAPTCHA_KEY);
        captcha = arguments.getString(CAPTCHA);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        startAnimate();
    }

    /**
     * Fades the tip, the password block and the button to full opacity and slides them to zero
     * offset over 300 ms, starting from whatever alpha and offset they currently have.
     */
    private void startAnimate() {
        rltTip.animate().alpha(1.0f)
                .translationX(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(300)
                .start();
        rltPassword.animate()
                .alpha(1.0f)
                .translationX(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(300)
                .start();
        tvRegister.animate()
                .alpha(1.0f)
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(300)
                .start();
    }

    /**
     * Runs after every edit of the password field. For example, 30 characters mixing letters and
     * digits enable the button, while 31 characters disable it. "123456" has no letter, so it also
     * disables the button. Length is counted in UTF-16 chars.
     */
    @OnTextChanged(value = R2.id.edt_password,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onPhoneChanged(Editable editable){
        String password = editable.toString();
        boolean hasLetter = password.matches(".*[a-zA-Z].*");
        boolean hasNumber = password.matches(".*[0-9].*");
        if(password.length()>=6 && password.length() <= 30 && hasLetter && hasNumber ){
            tvRegister.setEnabled(true);
        }else{
            tvRegister.setEnabled(false);
        }
    }

    @OnClick(R2.id.tv_register)
    void onRegister(View view){
        hideSoftInput();
        RegisterInfo info = new RegisterInfo();
        if(account.contains("@")){
            info.setEmail(account);
        }else{
            info.setPhone(account);
            info.setEmail(account);
            info.setInternationalTelCode("+86");
        }
        // The password is read from the field when the button is tapped. The button can only be
        // tapped while onPhoneChanged has accepted the password.
        info.setPassword(edtPassword.getText().toString());
        // The arguments go in the order captcha key, account, then the filled RegisterInfo.
        register(captchaKey, account, info);
    }

    /**
     * With zero enter and exit animations there is no fragment transition, so startAnimate gives
     * the only entry motion.
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        FragmentAnimator fragmentAnimator = super.onCreateFragmentAnimator();
        fragmentAnimator.setEnter(0);
        fragmentAnimator.setExit(0);
        return fragmentAnimator;
    }
}
