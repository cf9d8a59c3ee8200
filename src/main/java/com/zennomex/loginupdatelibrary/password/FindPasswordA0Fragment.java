/*
 * Phone-number step of the password-recovery flow: the user picks an international code, types a
 * number, requests a captcha and submits it. Text watchers on the phone and captcha fields enable
 * the captcha button only while the phone is non-empty, and enable the next-step button only while
 * both fields are non-empty. The country code sets the phone field's length cap: 11 for "+86", 100
 * for any other code picked. Requesting a captcha hands the number and code to the base class's
 * getPhoneCaptcha and starts a roughly one-minute countdown on the button, which a captcha error
 * or view destruction cancels. The next-step button passes the typed captcha to the base class's
 * checkCaptcha.
 */
package com.zennomex.loginupdatelibrary.password;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zennomex.baselibrary.activity.SelectInternationalCodeActivity;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.loginbaselibrary.fragment.password.BaseFindPasswordFragment;
import com.zennomex.loginbaselibrary.fragment.password.IBaseFindPasswordFragment;
import com.zennomex.loginupdatelibrary.R;
import com.zennomex.loginupdatelibrary.R2;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class FindPasswordA0Fragment extends BaseFindPasswordFragment implements IBaseFindPasswordFragment {

    private static final String TAG = "FindPasswordA0Fragment";
    /**
     * 选择国际区号请求码
     */
    private int REQUEST_CODE_FOR_COUNTRY_CODE = 291;

    @BindView(R2.id.rlt_phone)
    RelativeLayout rltPhone;
    @BindView(R2.id.rlt_code)
    RelativeLayout rltCode;

    @BindView(R2.id.tv_next_step)
    TextView tvNextStep;

    @BindView(R2.id.tv_get_captcha)
    TextView tvGetCaptcha;

    @BindView(R2.id.edt_phone)
    EditText edtPhone;
    @BindView(R2.id.edt_captcha)
    EditText edtCaptcha;
    @BindView(R2.id.tv_country_code)
    TextView tvCountryCode;

    /**
     * Countdown on the captcha button, kept so onGetCaptchaError and onDestroyView can cancel it;
     * null until the first captcha request.
     */
    private CountDownTimer timer;

    /**
     * Value of the "account" argument, prefilled into the phone field when present.
     */
    private String account;

    public static FindPasswordA0Fragment newInstance() {
        return new FindPasswordA0Fragment();
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.logineipa_fragment_find_password_a0;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        showSoftInput(edtPhone);
        readArguments();
        // With a prefilled account the cursor moves to its end, so further typing appends.
        if (account != null) {
            edtPhone.setText(account);
            edtPhone.setSelection(account.length());
        }
        // Only "+86" gets a cap here; any other starting code gets no cap from this method until
        // onActivityResult sets one after a pick.
        if ("+86".equals(tvCountryCode.getText().toString())) {
            edtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
    }

    private void readArguments() {
        // Expects an arguments Bundle to have been set; a missing "account" key yields null and
        // skips the prefill.
        account = getArguments().getString("account");
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Runs each time the fragment becomes visible; the animations only move views toward alpha
        // 1 and offset 0, so motion shows only if they start elsewhere.
        startAnimate();
    }

    private void startAnimate() {
        rltPhone.animate().alpha(1)
                .translationX(0)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        rltCode.animate().alpha(1)
                .translationX(0)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        // The button slides vertically while the two rows slide horizontally; all three run
        // together for 300 ms with deceleration.
        tvNextStep.animate().alpha(1)
                .translationY(0)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        FragmentAnimator fragmentAnimator = super.onCreateFragmentAnimator();
        // Enter and exit set to 0 so no fragment transition plays over the animations in
        // startAnimate.
        fragmentAnimator.setEnter(0);
        fragmentAnimator.setExit(0);
        return fragmentAnimator;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent leaves the current code and length cap unchanged.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_FOR_COUNTRY_CODE) {
            String code = data.getStringExtra(SelectInternationalCodeActivity.INTERNATIONAL_CODE);
            tvCountryCode.setText(code);
            // Example: picking "+86" caps the phone at 11 characters, and any other code raises
            // the cap to 100; replacing the filters does not shorten text already typed.
            if ("+86".equals(code)) {
                edtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            } else {
                edtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            }
        }
    }

    @OnTextChanged(value = R2.id.edt_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onPhoneChanged(Editable editable) {
        // The captcha button follows only the phone field, so any edit can re-enable it, even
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
        String account = edtPhone.getText().toString();
        String captcha = edtCaptcha.getText().toString();
        // Example: phone "123" with an empty captcha keeps next step disabled; typing one captcha
        // character enables it.
        if (!StringUtils.isEmpty(account) && !StringUtils.isEmpty(captcha)) {
            tvNextStep.setEnabled(true);
        } else {
            tvNextStep.setEnabled(false);
        }
    }

    @OnClick(R2.id.tv_country_code)
    void selectCode() {
        // The chosen code comes back through onActivityResult under REQUEST_CODE_FOR_COUNTRY_CODE.
        startActivityForResult(new Intent(getActivity(), SelectInternationalCodeActivity.class), REQUEST_CODE_FOR_COUNTRY_CODE);
    }

    @OnClick(R2.id.tv_get_captcha)
    void onGetCaptcha() {
        tvGetCaptcha.setEnabled(false);
        // Clickable is cleared too because onPhoneChanged re-enables the button on every phone
        // edit; with clickable off, taps during the countdown still do nothing.
        tvGetCaptcha.setClickable(false);
        // The code is read from the label as displayed, which is the text set from the last picker
        // result.
        getPhoneCaptcha(edtPhone.getText().toString(), tvCountryCode.getText().toString());

        // 59999 ms with 1 s ticks: the first tick computes 59999 / 1000 = 59 by integer division,
        // so the label starts at "59s" and drops by one each second.
        timer = new CountDownTimer(59999L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                int s = (int) (millisUntilFinished / 1000);
                tvGetCaptcha.setText(s + "s");
            }

            @Override
            public void onFinish() {
                // Restores label, enabled and clickable so a new request can be made.
                tvGetCaptcha.setText(Utils.getString(R.string.base_get_verification_code));
                tvGetCaptcha.setEnabled(true);
                tvGetCaptcha.setClickable(true);
            }
        }.start();
    }

    @Override
    public void onGetCaptchaError(int errorCode, String errorMessage) {
        LogUtils.e(TAG, "=========");
        super.onGetCaptchaError(errorCode, errorMessage);
        // Restores the button at once instead of waiting out the countdown, then cancels the timer
        // so no later tick or finish overwrites the label.
        tvGetCaptcha.setEnabled(true);
        tvGetCaptcha.setText(Utils.getString(R.string.base_get_verification_code));
        tvGetCaptcha.setClickable(true);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the base teardown runs, so no later tick writes to the button.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    @OnClick(R2.id.tv_next_step)
    void onNextStep(View v) {
        // Only the captcha is passed; the phone number is not sent again from here.
        checkCaptcha(edtCaptcha.getText().toString());
    }

}
