/*
 * Connects a RegisterA2Fragment's view fields to views found by id in an inflated layout, and
 * routes clicks and text edits to the fragment's handlers. The constructor assigns each required
 * view to the matching fragment field. For the two click targets and the two text fields, it also
 * keeps its own reference and, for the text fields, the watcher, so unbind can detach exactly
 * those. unbind may run once; it nulls the fragment's fields, then removes the listeners and drops
 * its references.
 */
package com.zennomex.loginupdatelibrary.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.loginupdatelibrary.R;

public class RegisterA2Fragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which lets a repeated unbind be detected.
   */
  private RegisterA2Fragment target;

  /**
   * Kept apart from the fragment's fields, which unbind clears before it detaches listeners.
   */
  private View nextStepViewRef;
  private View getCaptchaViewRef;
  private TextWatcher emailTextWatcher;
  private View emailViewRef;
  private TextWatcher captchaTextWatcher;
  private View captchaViewRef;

  @UiThread
  public RegisterA2Fragment_ViewBinding(final RegisterA2Fragment target, View source) {
    this.target = target;

    View view;
    target.rltEmail = Utils.findRequiredViewAsType(source, R.id.rlt_email, "field 'rltEmail'", RelativeLayout.class);
    target.rltCode = Utils.findRequiredViewAsType(source, R.id.rlt_code, "field 'rltCode'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_next_step, "field 'tvNextStep' and method 'onNextStep'");
    target.tvNextStep = Utils.castView(view, R.id.tv_next_step, "field 'tvNextStep'", TextView.class);
    nextStepViewRef = view;
    // Butterknife's debouncing drops a click that arrives before the re-enable posted by an
    // earlier click has run, so a quick double tap starts one captcha check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextStep(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get_captcha, "field 'tvGetCaptcha' and method 'onGetCaptcha'");
    target.tvGetCaptcha = Utils.castView(view, R.id.tv_get_captcha, "field 'tvGetCaptcha'", TextView.class);
    getCaptchaViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetCaptcha();
      }
    });
    view = Utils.findRequiredView(source, R.id.edt_email, "field 'edtEmail' and method 'onEmailChanged'");
    target.edtEmail = Utils.castView(view, R.id.edt_email, "field 'edtEmail'", EditText.class);
    emailViewRef = view;
    // Only afterTextChanged forwards; keeping the instance lets unbind remove this exact watcher.
    emailTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Fires after every change, including setText, so the email check and the button states
        // stay in step with the field.
        target.onEmailChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    view = Utils.findRequiredView(source, R.id.edt_captcha, "field 'edtCaptcha' and method 'onCodeChanged'");
    target.edtCaptcha = Utils.castView(view, R.id.edt_captcha, "field 'edtCaptcha'", EditText.class);
    captchaViewRef = view;
    captchaTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onCodeChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(captchaTextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterA2Fragment target = this.target;
    // Guards against a second call, which would otherwise dereference the already nulled view
    // references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rltEmail = null;
    target.rltCode = null;
    target.tvNextStep = null;
    target.tvGetCaptcha = null;
    target.edtEmail = null;
    target.edtCaptcha = null;

    // The binding's own references are used here because the fragment's fields were just nulled;
    // each watcher is removed by identity before its reference is dropped.
    nextStepViewRef.setOnClickListener(null);
    nextStepViewRef = null;
    getCaptchaViewRef.setOnClickListener(null);
    getCaptchaViewRef = null;
    ((TextView) emailViewRef).removeTextChangedListener(emailTextWatcher);
    emailTextWatcher = null;
    emailViewRef = null;
    ((TextView) captchaViewRef).removeTextChangedListener(captchaTextWatcher);
    captchaTextWatcher = null;
    captchaViewRef = null;
  }
}
