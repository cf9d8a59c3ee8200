/*
 * Connects a RegisterA0Fragment's view fields to views found by id in an inflated layout, and
 * routes clicks and text edits to the fragment's handlers. The constructor looks up each required
 * view and assigns it to the matching fragment field. For each view that gets a listener, it also
 * keeps its own reference and, for text fields, the watcher instance, so unbind can detach exactly
 * what was attached. unbind may run once per binding: it nulls the fragment's fields, removes
 * every listener and drops its own references.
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

public class RegisterA0Fragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private RegisterA0Fragment target;

  /**
   * Held apart from the fragment's fields because unbind nulls those first and still needs these
   * views to detach their listeners.
   */
  private View nextStepViewRef;
  private View getCaptchaViewRef;
  private TextWatcher phoneTextWatcher;
  private View phoneViewRef;
  private TextWatcher captchaTextWatcher;
  private View captchaViewRef;
  private View countryCodeViewRef;

  @UiThread
  public RegisterA0Fragment_ViewBinding(final RegisterA0Fragment target, View source) {
    this.target = target;

    // Reused for each view that also gets a listener; the description string names the field and
    // method so a missing id or wrong type produces a readable error from Butterknife's Utils.
    View view;
    target.rltPhone = Utils.findRequiredViewAsType(source, R.id.rlt_phone, "field 'rltPhone'", RelativeLayout.class);
    target.rltCode = Utils.findRequiredViewAsType(source, R.id.rlt_code, "field 'rltCode'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_next_step, "field 'tvNextStep' and method 'onNextStep'");
    target.tvNextStep = Utils.castView(view, R.id.tv_next_step, "field 'tvNextStep'", TextView.class);
    nextStepViewRef = view;
    // Butterknife's debouncing drops a click that arrives before the re-enable posted by an
    // earlier click has run, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only this handler receives the clicked view; the other two click targets take no
        // argument.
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
    view = Utils.findRequiredView(source, R.id.edt_phone, "field 'edtPhone' and method 'onPhoneChanged'");
    target.edtPhone = Utils.castView(view, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    phoneViewRef = view;
    // Only afterTextChanged forwards anything; the watcher is stored so unbind removes this same
    // instance.
    phoneTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Fires after every change to the field, including ones made with setText, and passes the
        // whole current text.
        target.onPhoneChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(phoneTextWatcher);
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
    view = Utils.findRequiredView(source, R.id.tv_country_code, "field 'tvCountryCode' and method 'selectCode'");
    target.tvCountryCode = Utils.castView(view, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
    countryCodeViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterA0Fragment target = this.target;
    // A second unbind fails here instead of dereferencing the listener references that the first
    // call already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rltPhone = null;
    target.rltCode = null;
    target.tvNextStep = null;
    target.tvGetCaptcha = null;
    target.edtPhone = null;
    target.edtCaptcha = null;
    target.tvCountryCode = null;

    // Listeners are detached through the binding's own references because the fragment's fields
    // were nulled just above; the two watchers are removed by identity before their references are
    // dropped.
    nextStepViewRef.setOnClickListener(null);
    nextStepViewRef = null;
    getCaptchaViewRef.setOnClickListener(null);
    getCaptchaViewRef = null;
    ((TextView) phoneViewRef).removeTextChangedListener(phoneTextWatcher);
    phoneTextWatcher = null;
    phoneViewRef = null;
    ((TextView) captchaViewRef).removeTextChangedListener(captchaTextWatcher);
    captchaTextWatcher = null;
    captchaViewRef = null;
    countryCodeViewRef.setOnClickListener(null);
    countryCodeViewRef = null;
  }
}
