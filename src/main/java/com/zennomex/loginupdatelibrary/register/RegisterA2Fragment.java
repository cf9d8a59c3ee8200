/*
 * Email registration step: the user enters an email, requests a verification code, enters the code
 * and moves on. Edits to the two fields set the enabled state of the get-code and next buttons.
 * The get-code button starts a countdown held in countDownTimer; while that field is non-null,
 * email edits keep the button disabled. Sending and checking the code are handed to the inherited
 * getEmailCaptcha and checkCaptcha. onGetCaptchaError and onDestroyView cancel any running
 * countdown.
 */
package com.zennomex.loginupdatelibrary.register;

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
import com.zennomex.loginbaselibrary.fragment.register.BaseRegisterFragment;
import com.zennomex.loginbaselibrary.fragment.register.IBaseRegisterFragment;
import com.zennomex.loginupdatelibrary.R;
import com.zennomex.loginupdatelibrary.R2;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class RegisterA2Fragment extends BaseRegisterFragment implements IBaseRegisterFragment {

  @BindView(R2.id.rlt_email) RelativeLayout rltEmail;
  @BindView(R2.id.rlt_code) RelativeLayout rltCode;
  @BindView(R2.id.tv_next_step) TextView tvNextStep;
  @BindView(R2.id.tv_get_captcha) TextView tvGetCaptcha;
  @BindView(R2.id.edt_email) EditText edtEmail;
  @BindView(R2.id.edt_captcha) EditText edtCaptcha;

  /**
   * Non-null only while a countdown runs; onFinish, onGetCaptchaError and onDestroyView set it
   * back to null.
   */
  private CountDownTimer countDownTimer;

  public RegisterA2Fragment() {
    // Required empty public constructor
  }

  public static RegisterA2Fragment newInstance() {
    RegisterA2Fragment fragment = new RegisterA2Fragment();
    return fragment;
  }

  @Override protected void onBindView(@Nullable Bundle savedInstanceState) {
    showSoftInput(edtEmail);
  }

  @Override protected int setStatusBarView() {
    return R.id.status_bar_view;
  }

  @Override public void onSupportVisible() {
    super.onSupportVisible();
    // Runs on each return to visibility, not only the first; once the views have reached full
    // opacity and zero offset, later runs leave them in place.
    startAnimate();
  }

  private void startAnimate() {
    rltEmail.
            animate()
            .alpha(1f)
            .translationX(0)
            .setDuration(300)
            .setInterpolator(new DecelerateInterpolator())
            .start();

    rltCode.
            animate()
            .alpha(1f)
            .translationX(0)
            .setDuration(300)
            .setInterpolator(new DecelerateInterpolator())
            .start();

    tvNextStep.
            animate()
            .alpha(1f)
            .translationY(0)
            .setDuration(300)
            .setInterpolator(new DecelerateInterpolator())
            .start();
  }

  @OnTextChanged(value = R2.id.edt_email, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  void onEmailChanged(Editable editable) {
    // For example, typing into the email field during a countdown keeps the button disabled, and
    // clearing the field disables it whether or not a countdown runs.
    if (!StringUtils.isEmpty(editable.toString())) {
      tvGetCaptcha.setEnabled(countDownTimer == null);
    } else {
      tvGetCaptcha.setEnabled(false);
    }
    // An email edit can also change whether the next button is allowed.
    changeNextStatus();
  }

  @OnTextChanged(value = R2.id.edt_captcha, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  void onCodeChanged(Editable editable) {
    changeNextStatus();
  }

  private void changeNextStatus() {
    String email = edtEmail.getText().toString();
    String code = edtCaptcha.getText().toString();
    // Only emptiness is tested; the email's format is not checked here.
    if (!StringUtils.isEmpty(email) && !StringUtils.isEmpty(code)) {
      tvNextStep.setEnabled(true);
    } else {
      tvNextStep.setEnabled(false);
    }
  }

  @OnClick(R2.id.tv_get_captcha)
  void onGetCaptcha() {
    // Disabled before the request and kept off until onFinish or onGetCaptchaError turns it back
    // on.
    tvGetCaptcha.setEnabled(false);
    getEmailCaptcha(edtEmail.getText().toString());
    // 59999 ms with 1000 ms ticks: the first tick sees just under 60000 ms, which shows as "59s",
    // and the label then counts down toward "1s" before onFinish.
    countDownTimer = new CountDownTimer(59999, 1000) {
      public void onTick(long millisUntilFinished) {
        // Integer division truncates; 4500 ms left shows "4s".
        int ss = (int) (millisUntilFinished / 1000);
        tvGetCaptcha.setText(ss + "s");
      }

      public void onFinish() {
        // Cleared first so that email edits after this point enable the button again.
        countDownTimer = null;
        tvGetCaptcha.setText(Utils.getString(R.string.base_get_verification_code));
        tvGetCaptcha.setEnabled(true);
      }
    }.start();
  }

  @Override public void onDestroyView() {
    // Cancelled so that no later tick writes to tvGetCaptcha after the view is torn down.
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
    super.onDestroyView();
  }

  @Override public void onGetCaptchaError(int status, String error) {
    super.onGetCaptchaError(status, error);
    // Ends the countdown so the user can retry at once; the label is restored because a tick may
    // have replaced it with seconds.
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
    tvGetCaptcha.setText(Utils.getString(R.string.base_get_verification_code));
    tvGetCaptcha.setEnabled(true);

  }

  @OnClick(R2.id.tv_next_step)
  void onNextStep(View view) {
    // Only the code text is passed; the email is not sent with it here.
    checkCaptcha(edtCaptcha.getText().toString());
  }

  @Override
  protected Object setLayout() {
    return R.layout.logineipa_fragment_register_a2;
  }

  @Override
  public FragmentAnimator onCreateFragmentAnimator() {
    FragmentAnimator fragmentAnimator = super.onCreateFragmentAnimator();
    // Resource id 0 means no animation, so the screen's motion comes only from startAnimate.
    fragmentAnimator.setEnter(0);
    fragmentAnimator.setExit(0);
    return fragmentAnimator;
  }
}
