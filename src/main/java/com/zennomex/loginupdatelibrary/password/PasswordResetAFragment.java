/*
 * Shows the last step of a password reset. It reads the account, captcha key and captcha from its
 * arguments, shows the account and two texts built from the app name, and waits for a new
 * password. After each edit the password is checked, and the reset button is enabled only for 6 to
 * 20 characters that hold at least one ASCII letter and one digit. Tapping the button hides the
 * keyboard and passes all four values to resetPassword in the base class. The views slide and fade
 * in each time the fragment becomes visible, and the fragment transition animations are switched
 * off.
 */
package com.zennomex.loginupdatelibrary.password;

import android.os.Bundle;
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

import com.zennomex.baselibrary.utils.DeviceUtil;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.WarnView;
import com.zennomex.loginbaselibrary.fragment.password.BasePasswordResetFragment;
import com.zennomex.loginbaselibrary.fragment.password.IBasePasswordResetFragment;
import com.zennomex.loginupdatelibrary.R;
import com.zennomex.loginupdatelibrary.R2;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class PasswordResetAFragment extends BasePasswordResetFragment implements IBasePasswordResetFragment {
    @BindView(R2.id.rlt_tip)
    RelativeLayout rltTip;
    @BindView(R2.id.rlt_password)
    RelativeLayout rltPassword;
    @BindView(R2.id.tv_reset_password)
    TextView tvPasswordReset;
    @BindView(R2.id.warn_view)
    WarnView warnView;
    @BindView(R2.id.tv_password_tip)
    TextView tvPasswordTip;
    @BindView(R2.id.edt_password)
    EditText edtPassword;
    @BindView(R2.id.tv_current_account)
    TextView tvCurrentAccount;

    /**
     * getArgs fills these from the Bundle that newInstance builds, so they stay null until
     * onBindView has run.
     */
    private String account;
    private String captchaKey;
    private String captcha;
    /**
     * newInstance writes with these keys and getArgs reads with them, so changing a key on one
     * side only makes getArgs read null.
     */
    private static final String ACCOUNT = "account";
    private static final String CAPTCHA_KEY = "captchaKey";
    private static final String CAPTCHA = "captcha";

    /**
     * The values go into the arguments Bundle rather than into fields, because Android keeps
     * arguments when it recreates the fragment.
     */
    public static PasswordResetAFragment newInstance(String account, String captchaKey,String captcha) {
        PasswordResetAFragment fragment = new PasswordResetAFragment();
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
        return R.layout.logineipa_fragment_password_reset_a;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        showSoftInput(edtPassword);
        // The arguments must be read before tvCurrentAccount is set below. If the fragment was
        // made without arguments, getArguments returns null and getArgs throws.
        getArgs(getArguments());
        // The app name is filled into the format strings for both the hint and the button label.
        tvPasswordTip.setText(String.format(Utils.getString(R.string.base_password_use),DeviceUtil.getAppName()));
        tvPasswordReset.setText(String.format(Utils.getString(R.string.base_enter_app),DeviceUtil.getAppName()));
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
     * Animates the three blocks to full opacity and zero offset over 300 ms. Nothing here sets
     * where they start, so the visible motion depends on the alpha and offset the views already
     * have.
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
        tvPasswordReset.animate()
                .alpha(1.0f)
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(300)
                .start();
    }

    /**
     * Runs after every edit of the password field. For example, "abc123" has 6 characters with a
     * letter and a digit, so the button is enabled. "abcdef" has no digit and "a1" is too short,
     * so both disable it.
     */
    @OnTextChanged(value = R2.id.edt_password,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onPhoneChanged(Editable editable){
        String password = editable.toString();
        // String.matches tests the whole string, so each pattern is wrapped in .* to find one
        // matching character anywhere.
        boolean hasLetter = password.matches(".*[a-zA-Z].*");//包含字母
        boolean hasNumber = password.matches(".*[0-9].*");//包含数字
        if(password.length() >= 6 && password.length() <= 20
                && hasLetter && hasLetter
                && hasNumber){
            tvPasswordReset.setEnabled(true);
        }else{
            tvPasswordReset.setEnabled(false);
        }
    }


    /**
     * The password is read from the field when the button is tapped. The length and character
     * rules apply only through the button's enabled state, which onPhoneChanged sets.
     */
    @OnClick(R2.id.tv_reset_password)
    void onPasswordReset(View view){
        hideSoftInput();
        String password = edtPassword.getText().toString();
        resetPassword(account, password,captchaKey,captcha);
    }

    /**
     * Zero enter and exit animations turn off the fragment transition, so startAnimate gives the
     * only motion on screen.
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        FragmentAnimator fragmentAnimator = super.onCreateFragmentAnimator();
        fragmentAnimator.setEnter(0);
        fragmentAnimator.setExit(0);
        return fragmentAnimator;
    }
}
