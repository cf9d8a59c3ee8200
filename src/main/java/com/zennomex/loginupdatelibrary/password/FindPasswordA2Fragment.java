/*
 * Email step of the password-recovery flow, following the phone step without a country code: the
 * user types an email, requests a captcha and submits it. Text watchers keep the captcha button
 * enabled only while the email field is non-empty, and keep the next-step button enabled only
 * while both email and captcha are non-empty. A captcha request hands the email to the base
 * class's getEmailCaptcha and starts a roughly one-minute countdown on the button, which a captcha
 * error or view destruction cancels. The next-step button passes the typed captcha to
 * checkCaptcha.
 */
package com.zennomex.loginupdatelibrary.password;

import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.loginbaselibrary.fragment.password.BaseFindPasswordFragment;
import com.zennomex.loginbaselibrary.fragment.password.IBaseFindPasswordFragment;
import com.zennomex.loginupdatelibrary.R;
import com.zennomex.loginupdatelibrary.R2;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class FindPasswordA2Fragment extends BaseFindPasswordFragment implements IBaseFindPasswordFragment {

    @BindView(R2.id.rlt_email)
    RelativeLayout rltEmail;
    @BindView(R2.id.rlt_code)
    RelativeLayout rltCode;

    @BindView(R2.id.tv_next_step)
    TextView tvNextStep;

    @BindView(R2.id.tv_get_captcha)
    TextView tvGetCaptcha;

    @BindView(R2.id.edt_email)
    EditText edtEmail;
    @BindView(R2.id.edt_captcha)
    EditText edtCaptcha;

    /**
     * Countdown on the captcha button; cancelled on a captcha error and cancelled and nulled in
     * onDestroyView.
     */
    private CountDownTimer timer;

    /**
     * Value of the "account" argument, prefilled into the email field.
     */
    private String account;

    public static FindPasswordA2Fragment newInstance() {
        return new FindPasswordA2Fragment();
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.logineipa_fragment_find_password_a2;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        showSoftInput(edtEmail);
        readArguments();
        // The prefill sets the text and puts the cursor at its end; no length cap is applied to
        // the email field.
        if (account != null) {
            edtEmail.setText(account);
            edtEmail.setSelection(account.length());
        }
    }

    private void readArguments() {
        // Requires an arguments Bundle; an absent "account" key gives null and skips the prefill.
        account = getArguments().getString("account");
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Each time the fragment becomes visible, the rows and the button animate toward full
        // opacity and zero offset over 300 ms.
        startAnimate();
    }

    private void startAnimate() {
        rltEmail.animate().alpha(1)
                .translationX(0)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        rltCode.animate().alpha(1)
                .translationX(0)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        // Vertical slide for the button, against horizontal slides for the two rows.
        tvNextStep.animate().alpha(1)
                .translationY(0)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        FragmentAnimator fragmentAnimator = super.onCreateFragmentAnimator();
        // Enter and exit set to 0 so no fragment transition competes with startAnimate.
        fragmentAnimator.setEnter(0);
        fragmentAnimator.setExit(0);
        return fragmentAnimator;
    }

    @OnTextChanged(value = R2.id.edt_email, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEmailChanged(Editable editable) {
        // An empty email disables the captcha button, and any non-empty text re-enables it, even
        // during a countdown.
        if (!StringUtils.isEmpty(editable.toString())) {
            tvGetCaptcha.setEnabled(true);
        } else {
            tvGetCaptcha.setEnabled(false);
        }
        changeNextStatus();
    }

    @OnTextChanged(value = R2.id.edt_captcha, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onCodeChanged(Editable editable) {
        changeNextStatus();
    }

    private void changeNextStatus() {
        String email = edtEmail.getText().toString();
        String captcha = edtCaptcha.getText().toString();
        // Example: email "a@b" with an empty captcha keeps next step disabled; typing one captcha
        // character enables it.
        if (!StringUtils.isEmpty(email) && !StringUtils.isEmpty(captcha)) {
            tvNextStep.setEnabled(true);
        } else {
            tvNextStep.setEnabled(false);
        }
    }

    @OnClick(R2.id.tv_get_captcha)
    void onGetCaptcha() {
        tvGetCaptcha.setEnabled(false);
        // Clickable stays off for the countdown, so onEmailChanged re-enabling the button does not
        // make it tappable again.
        tvGetCaptcha.setClickable(false);
        // No format check is made here; any non-empty text is sent as the email.
        getEmailCaptcha(edtEmail.getText().toString());

        // 59999 ms with 1000 ms ticks; the first tick shows 59999 / 1000 = 59, so "59s", dropping
        // by one each second until onFinish restores the button.
        timer = new CountDownTimer(59999L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                int s = (int) (millisUntilFinished / 1000);
                tvGetCaptcha.setText(s + "s");
            }

            @Override
            public void onFinish() {
                tvGetCaptcha.setText(Utils.getString(R.string.base_get_verification_code));
                tvGetCaptcha.setEnabled(true);
                tvGetCaptcha.setClickable(true);
            }
        }.start();
    }

    @Override
    public void onGetCaptchaError(int errorCode, String errorMessage) {
        super.onGetCaptchaError(errorCode, errorMessage);
        // Restores the button at once and cancels the countdown so no tick or finish fires later.
        tvGetCaptcha.setEnabled(true);
        tvGetCaptcha.setClickable(true);
        tvGetCaptcha.setText(Utils.getString(R.string.base_get_verification_code));
        if (timer != null) {
            timer.cancel();
        }
    }

    @OnClick(R2.id.tv_next_step)
    void onNextStep(View v) {
        // Only the captcha is passed; the email is not sent again from here.
        checkCaptcha(edtCaptcha.getText().toString());
    }

    @Override
    public void onDestroyView() {
        if (timer != null) {
            // Cancelled and cleared before the base teardown, so no tick writes to the button
            // afterwards.
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }


}
