/*
 * Connects the email-step fragment to its inflated layout: each required view is looked up and
 * stored into the fragment's fields. Listeners forward clicks to onNextStep and onGetCaptcha, and
 * after-text changes to onEmailChanged and onCodeChanged. The views given listeners and both
 * TextWatchers are kept so unbind can detach the same instances. Binding is done once in the
 * constructor, and unbind may run only once.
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

public class FindPasswordA2Fragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and checked by unbind; null after unbinding.
   */
  private FindPasswordA2Fragment target;

  /**
   * Views carrying listeners, held only for removal in unbind.
   */
  private View nextStepView;
  private View getCaptchaView;
  private View emailView;
  private TextWatcher emailTextWatcher;
  private View captchaView;
  private TextWatcher captchaTextWatcher;

  @UiThread
  public FindPasswordA2Fragment_ViewBinding(FindPasswordA2Fragment target, View source) {
    this.target = target;

    View view;
    // Missing ids or wrong view types fail binding here, with the message naming the field.
    target.rltEmail = Utils.findRequiredViewAsType(source, R.id.rlt_email, "field 'rltEmail'", RelativeLayout.class);
    target.rltCode = Utils.findRequiredViewAsType(source, R.id.rlt_code, "field 'rltCode'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_next_step, "field 'tvNextStep' and method 'onNextStep'");
    target.tvNextStep = Utils.castView(view, R.id.tv_next_step, "field 'tvNextStep'", TextView.class);
    nextStepView = view;
    // Debounced, so rapid repeated taps on next step are filtered.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextStep(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get_captcha, "field 'tvGetCaptcha' and method 'onGetCaptcha'");
    target.tvGetCaptcha = Utils.castView(view, R.id.tv_get_captcha, "field 'tvGetCaptcha'", TextView.class);
    getCaptchaView = view;
    // Same debounced forwarding for the captcha button, to onGetCaptcha.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetCaptcha();
      }
    });
    view = Utils.findRequiredView(source, R.id.edt_email, "field 'edtEmail' and method 'onEmailChanged'");
    target.edtEmail = Utils.castView(view, R.id.edt_email, "field 'edtEmail'", EditText.class);
    emailView = view;
    // Only afterTextChanged forwards, so onEmailChanged sees the text after each edit.
    emailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onEmailChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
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
  }

  @Override
  @CallSuper
  public void unbind() {
    FindPasswordA2Fragment target = this.target;
    // Calling unbind twice throws, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so its handlers must not run past unbind.
    target.rltEmail = null;
    target.rltCode = null;
    target.tvNextStep = null;
    target.tvGetCaptcha = null;
    target.edtEmail = null;
    target.edtCaptcha = null;

    // Listeners come off the views so they no longer reference the fragment.
    nextStepView.setOnClickListener(null);
    nextStepView = null;
    getCaptchaView.setOnClickListener(null);
    getCaptchaView = null;
    ((TextView) emailView).removeTextChangedListener(emailTextWatcher);
    // The watcher instance added in the constructor was just removed, so its reference can be
    // dropped.
    emailTextWatcher = null;
    emailView = null;
    ((TextView) captchaView).removeTextChangedListener(captchaTextWatcher);
    captchaTextWatcher = null;
    captchaView = null;
  }
}
