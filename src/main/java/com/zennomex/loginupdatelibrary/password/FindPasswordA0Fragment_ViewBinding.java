/*
 * Connects the phone-step fragment to its inflated layout: each required view is looked up and
 * stored into the fragment's fields, and listeners forward clicks and after-text changes to the
 * fragment's handlers. References to the views given listeners and to both TextWatchers are kept
 * so unbind can detach exactly what was attached. Binding happens once in the constructor; unbind
 * may run only once afterwards and leaves the fragment's view fields null.
 */
package com.zennomex.loginupdatelibrary.password;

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

public class FindPasswordA0Fragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the binding as already released.
   */
  private FindPasswordA0Fragment target;

  /**
   * Views that received listeners, held only so unbind can remove them.
   */
  private View nextStepView;
  private View getCaptchaView;
  private View phoneView;
  private TextWatcher phoneTextWatcher;
  private View captchaView;
  private TextWatcher captchaTextWatcher;
  private View countryCodeView;

  @UiThread
  public FindPasswordA0Fragment_ViewBinding(FindPasswordA0Fragment target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view type fails binding here, with the description string naming the
    // field.
    target.rltPhone = Utils.findRequiredViewAsType(source, R.id.rlt_phone, "field 'rltPhone'", RelativeLayout.class);
    target.rltCode = Utils.findRequiredViewAsType(source, R.id.rlt_code, "field 'rltCode'", RelativeLayout.class);
    // The view is fetched once and cast separately because it serves both as the field value and
    // as the click source.
    view = Utils.findRequiredView(source, R.id.tv_next_step, "field 'tvNextStep' and method 'onNextStep'");
    target.tvNextStep = Utils.castView(view, R.id.tv_next_step, "field 'tvNextStep'", TextView.class);
    nextStepView = view;
    // Debounced listener, so rapid repeated taps on next step are filtered before reaching
    // onNextStep.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextStep(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get_captcha, "field 'tvGetCaptcha' and method 'onGetCaptcha'");
    target.tvGetCaptcha = Utils.castView(view, R.id.tv_get_captcha, "field 'tvGetCaptcha'", TextView.class);
    getCaptchaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetCaptcha();
      }
    });
    view = Utils.findRequiredView(source, R.id.edt_phone, "field 'edtPhone' and method 'onPhoneChanged'");
    target.edtPhone = Utils.castView(view, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    phoneView = view;
    // Only afterTextChanged forwards to the fragment; the other two callbacks are empty, so
    // onPhoneChanged sees the text after each edit.
    phoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onPhoneChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(phoneTextWatcher);
    view = Utils.findRequiredView(source, R.id.edt_captcha, "field 'edtCaptcha' and method 'onCodeChanged'");
    target.edtCaptcha = Utils.castView(view, R.id.edt_captcha, "field 'edtCaptcha'", EditText.class);
    captchaView = view;
    // Same pattern for the captcha field, forwarding to onCodeChanged.
    captchaTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onCodeChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(captchaTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_country_code, "field 'tvCountryCode' and method 'selectCode'");
    target.tvCountryCode = Utils.castView(view, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
    countryCodeView = view;
    // Tapping the country-code label opens the picker through selectCode.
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
    FindPasswordA0Fragment target = this.target;
    // A second unbind throws, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so its handlers must not run past unbind.
    target.rltPhone = null;
    target.rltCode = null;
    target.tvNextStep = null;
    target.tvGetCaptcha = null;
    target.edtPhone = null;
    target.edtCaptcha = null;
    target.tvCountryCode = null;

    // Listeners come off the views themselves so the views stop referencing the fragment.
    nextStepView.setOnClickListener(null);
    nextStepView = null;
    getCaptchaView.setOnClickListener(null);
    getCaptchaView = null;
    ((TextView) phoneView).removeTextChangedListener(phoneTextWatcher);
    // The watcher was just removed using the same instance that was added, so the reference can
    // now be dropped.
    phoneTextWatcher = null;
    phoneView = null;
    ((TextView) captchaView).removeTextChangedListener(captchaTextWatcher);
    captchaTextWatcher = null;
    captchaView = null;
    countryCodeView.setOnClickListener(null);
    countryCodeView = null;
  }
}
