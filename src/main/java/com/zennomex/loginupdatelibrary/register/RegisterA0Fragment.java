/*
 * Runs the first registration step. The user picks a country code, enters a phone number, asks for
 * a captcha and then types it. The get-captcha button is enabled only while the phone field has
 * text and no countdown is running. The next button is enabled only while both the phone and
 * captcha fields have text. Asking for a captcha starts a one-minute countdown held in
 * countDownTimer, which the text watcher, the error callback and onDestroyView all share; it is
 * null whenever no countdown runs. The next button sends the captcha to checkCaptcha in the base
 * class, and choosing a country code in another activity changes the phone length limit.
 */
package com.zennomex.loginupdatelibrary.register;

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
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.loginbaselibrary.fragment.register.BaseRegisterFragment;
import com.zennomex.loginbaselibrary.fragment.register.IBaseRegisterFragment;
import com.zennomex.loginupdatelibrary.R;
import com.zennomex.loginupdatelibrary.R2;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class RegisterA0Fragment extends BaseRegisterFragment implements IBaseRegisterFragment {
    @BindView(R2.id.rlt_phone)
    RelativeLayout rltPhone;
    @BindView(R2.id.rlt_code)
    RelativeLayout rltCode;
    @BindView(R2.id.tv_next_step)
    TextView tvNextStep;
    @BindView(R2.id.edt_phone)
    EditText edtPhone;
    @BindView(R2.id.edt_captcha)
    EditText edtCaptcha;
    @BindView(R2.id.tv_get_captcha)
    TextView tvGetCaptcha;
    @BindView(R2.id.tv_country_code)
    TextView tvCountryCode;
    /**
     * This is non-null only while a countdown runs. onPhoneChanged reads it to keep the captcha
     * button off during the wait, and every path that ends the countdown sets it back to null.
     */
    private CountDownTimer countDownTimer;
    /**
     * This request code is sent with the country-code picker and checked in onActivityResult to
     * recognise the picker's reply.
     */
    private int REQUEST_CODE_FOR_COUNTRY_CODE = 291;

    public static RegisterA0Fragment newInstance() {
        return new RegisterA0Fragment();
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.logineipa_fragment_register_a0;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        showSoftInput(edtPhone);

        // The 11-character limit is applied only if the country code text starts as +86. Any other
        // starting value leaves the field's filters as the layout set them until a code is picked.
        if("+86".equals(tvCountryCode.getText().toString())){
            edtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        startAnimate();
    }

    /**
     * Fades the phone block, the code block and the next button to full opacity and zero offset
     * over 300 ms, each time the fragment becomes visible.
     */
    private void startAnimate() {
        rltPhone.animate().alpha(1.0f)
                .translationX(0)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        rltCode.animate().alpha(1.0f)
                .translationX(0)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        tvNextStep.animate().alpha(1.0f)
                .translationY(0)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * A non-empty phone number enables the captcha button only when no countdown is running, so
     * typing during the wait cannot turn it back on early.
     */
    @OnTextChanged(value = R2.id.edt_phone,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onPhoneChanged(Editable editable){
        if(!StringUtils.isEmpty(editable.toString())){
            tvGetCaptcha.setEnabled(countDownTimer == null);
        }else{
            tvGetCaptcha.setEnabled(false);
        }

        changeNextStatus();
    }

    @OnTextChanged(value = R2.id.edt_captcha,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onCodeChanged(Editable editable){
        changeNextStatus();
    }

    /**
     * Checks only that neither field is empty. The content and length of the captcha are not
     * checked here.
     */
    private void changeNextStatus(){
        String phone = edtPhone.getText().toString();
        String code = edtCaptcha.getText().toString();
        if(!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(code)){
            tvNextStep.setEnabled(true);
        }else{
            tvNextStep.setEnabled(false);
        }
    }

    /**
     * The button is disabled before the request is sent so it cannot be tapped twice.
     */
    @OnClick(R2.id.tv_get_captcha)
    void onGetCaptcha(){
        tvGetCaptcha.setEnabled(false);
        getPhoneCaptcha(edtPhone.getText().toString(),tvCountryCode.getText().toString());
        // The countdown lasts 59999 ms with 1-second ticks. The first tick shows "59s" because
        // 59999 / 1000 is 59 in integer division, and the label counts down until onFinish puts
        // back the normal text.
        countDownTimer = new CountDownTimer(59999,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int second = (int) (millisUntilFinished / 1000);
                tvGetCaptcha.setText(second + "s");
            }

            @Override
            public void onFinish() {
                // The field is cleared first so that later phone edits may enable the button
                // again.
                countDownTimer = null;
                tvGetCaptcha.setText(Utils.getString(R.string.base_get_verification_code));
                tvGetCaptcha.setEnabled(true);
            }
        }.start();
    }

    @Override
    public void onGetCaptchaError(int code, String message) {
        super.onGetCaptchaError(code, message);
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        tvGetCaptcha.setText(Utils.getString(R.string.base_get_verification_code));
        tvGetCaptcha.setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @OnClick(R2.id.tv_next_step)
    void onNextStep(View view){
        // Only the captcha text is passed here.
        checkCaptcha(edtCaptcha.getText().toString());
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        FragmentAnimator fragmentAnimator = super.onCreateFragmentAnimator();
        fragmentAnimator.setEnter(0);
        fragmentAnimator.setExit(0);
        return fragmentAnimator;
    }

    @OnClick(R2.id.tv_country_code)
    void selectCode() {
        startActivityForResult(new Intent(getActivity(), SelectInternationalCodeActivity.class),REQUEST_CODE_FOR_COUNTRY_CODE );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_FOR_COUNTRY_CODE) {
            String result = data.getStringExtra(SelectInternationalCodeActivity.INTERNATIONAL_CODE);
            // For example, choosing +86 limits the phone to 11 characters and any other code
            // allows up to 100. setFilters replaces the old filter array instead of adding to it,
            // and text already longer than the new limit is not shortened by this call.
            tvCountryCode.setText(result);
            if("+86".equals(result)){//中国手机号为11位，其他动态
                edtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            }else{
                edtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            }
        }
    }
}
