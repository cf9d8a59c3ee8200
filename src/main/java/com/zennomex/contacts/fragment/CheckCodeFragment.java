/*
 * Lets the user enter a new phone number, request a verification code for it and submit that code
 * to change the number, with a 60-second countdown that blocks repeat requests. Button clicks call
 * the presenter, which reports back through onGetCaptcha and onCheckUpdatePhone. The captcha from
 * the first callback and the phone captured at request time feed the later submit. After a
 * confirmed change the fragment hands the new number back to its activity as a result and finishes
 * it. Picking a country code changes the maximum phone length.
 */
package com.zennomex.contacts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zennomex.baselibrary.activity.SelectInternationalCodeActivity;
import com.zennomex.baselibrary.bean.Captcha;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.contacts.R;
import com.zennomex.contacts.R2;
import com.zennomex.contacts.presenter.CheckCodeFragPresenter;

public class CheckCodeFragment extends BaseFragment<CheckCodeFragPresenter, ICheckCodeFragment> implements ICheckCodeFragment {
    /**
     * Argument key under which newInstance stores the check key and readArguments reads it back.
     */
    public static String EXTRA_LAST_CHECK_KEY = "lastCheckKey";
    @BindView(R2.id.edt_new_phone)
    EditText edtNewPhone;
    @BindView(R2.id.edt_code)
    EditText edtCode;
    @BindView(R2.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R2.id.tv_timer)
    TextView tvTimer;
    @BindView(R2.id.tv_bind_now)
    TextView tvBind;
    @BindView(R2.id.tv_country_code)
    TextView tvCountryCode;
    private CountDownTimer countDownTimer;
    /**
     * Key received from the caller and passed unchanged to both presenter requests.
     */
    private String lastCheckKey;
    /**
     * Set only by a successful onGetCaptcha; onBindPhone does nothing while it is null.
     */
    private Captcha captcha;
    /**
     * Number captured when the code was requested; this value, not the current field text, is
     * submitted and returned as the result.
     */
    private String phone;
    private int REQUEST_CODE_FOR_COUNTRY_CODE = 291;
    /**
     * Becomes true once the server confirms the change, and switches back handling to returning
     * the result.
     */
    private boolean updateFlag = false;

    public static CheckCodeFragment newInstance(String lastCheckKey) {
        CheckCodeFragment checkCodeFragment = new CheckCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_LAST_CHECK_KEY, lastCheckKey);
        checkCodeFragment.setArguments(bundle);
        return checkCodeFragment;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Arguments must be read before any request, since both presenter calls use lastCheckKey.
        readArguments();
        edtNewPhone.requestFocus();
        showSoftInput(edtNewPhone);

        // Only a "+86" label gets an 11-character limit here; any other initial label leaves the
        // field without a length filter until a code is picked.
        if ("+86".equals(tvCountryCode.getText().toString())) {
            edtNewPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        lastCheckKey = arguments.getString(EXTRA_LAST_CHECK_KEY);
    }

    @OnTextChanged(value = R2.id.edt_new_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChanged(Editable editable) {
        // Code requests stay disabled while the phone field is empty.
        tvGetCode.setEnabled(editable.toString().length() > 0);
    }

    @OnTextChanged(value = R2.id.edt_code, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onCodeChanged(Editable editable) {
        tvBind.setEnabled(editable.toString().length() > 0);
    }

    @OnClick(R2.id.tv_bind_now)
    void onBindPhone() {
        // Without a captcha key from an earlier request, the submit is ignored silently.
        if (captcha == null) {
            return;
        }
        showLoading();
        getPresenter().checkCodeUpdatePhone(lastCheckKey, captcha.getCaptchaKey(), edtCode.getText().toString(), phone);
    }

    @OnClick(R2.id.tv_get_code)
    void onGetCode() {
        // Captured here so the submitted number matches the one the code was sent to, even if the
        // field is edited later.
        phone = edtNewPhone.getText().toString();
        getPresenter().getCaptchaCode(lastCheckKey, phone);
        // The request button is hidden during the countdown, so it cannot be pressed again until
        // onFinish or a failed request restores it.
        tvGetCode.setVisibility(View.GONE);
        tvTimer.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(59999, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: with 4500 ms left the label shows "4s", and the
                // first tick at 59999 ms shows "59s".
                int second = (int) (millisUntilFinished / 1000);
                tvTimer.setText(second + "s");
            }

            @Override
            public void onFinish() {
                tvGetCode.setVisibility(View.VISIBLE);
                tvTimer.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_fragment_get_checkcode;
    }

    @Override
    protected CheckCodeFragPresenter createPresenter() {
        return new CheckCodeFragPresenter();
    }

    @Override
    protected ICheckCodeFragment createView() {
        return CheckCodeFragment.this;
    }

    @Override
    public void onGetCaptcha(boolean isSuccess, Captcha captcha, String msg) {
        if (isSuccess) {
            // Keeping the captcha enables submitting, and its key is sent along with the typed
            // code.
            Toast(captcha.getMessage());
            this.captcha = captcha;
        } else {
            Toast(msg);
            // On failure the countdown stops early and the request button comes back, so the user
            // can retry at once.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            tvGetCode.setVisibility(View.VISIBLE);
            tvTimer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckUpdatePhone(boolean success, String msg) {
        dismissLoading();
        if (success) {
            // 成功
            updateFlag = true;
            // Leaving is posted 500 ms later on the main looper; because updateFlag is already
            // set, the back handler delivers the result and finishes the activity.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPressedSupport();
                }
            }, 500);
        } else {
            Toast(msg);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending ticks so the timer no longer updates these views after they are released.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // The result extras are "key" = "phone" and "newValue" = the captured number; without
        // updateFlag, back falls through to the default handling.
        if (updateFlag) {
            Intent intent = new Intent();
            intent.putExtra("key", "phone");
            intent.putExtra("newValue", phone);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }

    @OnClick(R2.id.tv_country_code)
    void selectCode() {
        startActivityForResult(new Intent(getActivity(), SelectInternationalCodeActivity.class), REQUEST_CODE_FOR_COUNTRY_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No data means nothing was chosen, so the label and the filter stay unchanged.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_FOR_COUNTRY_CODE) {
            String code = data.getStringExtra(SelectInternationalCodeActivity.INTERNATIONAL_CODE);
            tvCountryCode.setText(code);
            // Example: choosing "+86" limits input to 11 characters, and any other code limits it
            // to 100.
            if ("+86".equals(code)) {
                edtNewPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            } else {
                edtNewPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            }
        }
    }
}
