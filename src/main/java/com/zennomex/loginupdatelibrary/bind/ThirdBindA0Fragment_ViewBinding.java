/*
 * Butter Knife binding for ThirdBindA0Fragment. The constructor looks up each required view in
 * source, casts it to the field's type and stores it in the fragment. It then attaches listeners
 * that call the fragment's annotated handlers. The views and watchers are also kept in private
 * fields, because unbind needs them to detach exactly the listeners added here. Both the
 * constructor and unbind are marked to run on the UI thread. After unbind, the fragment's view
 * fields are null and its handlers no longer fire, and a second unbind throws.
 */
package com.zennomex.loginupdatelibrary.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.loginupdatelibrary.R;

public class ThirdBindA0Fragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses a null value here to detect a repeated call.
   */
  private ThirdBindA0Fragment target;

  private View accountView;
  private TextWatcher accountTextWatcher;
  private View passwordView;
  private TextWatcher passwordTextWatcher;
  private View loginView;
  private View accountCancelView;
  private View passwordCancelView;
  private View hideShowView;

  @UiThread
  public ThirdBindA0Fragment_ViewBinding(final ThirdBindA0Fragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the layout has no view with this id, so a
    // missing edt_phone fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.edt_phone, "field 'edtAccount' and method 'onAccountChanged'");
    target.edtAccount = Utils.castView(view, R.id.edt_phone, "field 'edtAccount'", EditText.class);
    accountView = view;
    // Only afterTextChanged forwards, which matches the AFTER_TEXT_CHANGED callback declared on
    // onAccountChanged; the other two methods are left empty.
    accountTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onAccountChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(accountTextWatcher);
    view = Utils.findRequiredView(source, R.id.edt_password, "field 'edtPassword' and method 'onPasswordChanged'");
    target.edtPassword = Utils.castView(view, R.id.edt_password, "field 'edtPassword'", EditText.class);
    passwordView = view;
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onPasswordChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onBindClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", TextView.class);
    loginView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread resets its shared
    // flag, so a rapid double tap calls onBindClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_account_cancel, "field 'ivAccountCancel' and method 'onEditAccountCancel'");
    target.ivAccountCancel = Utils.castView(view, R.id.iv_account_cancel, "field 'ivAccountCancel'", ImageView.class);
    accountCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditAccountCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_password_cancel, "field 'ivPasswordCancel' and method 'onPasswordCancel'");
    target.ivPasswordCancel = Utils.castView(view, R.id.iv_password_cancel, "field 'ivPasswordCancel'", ImageView.class);
    passwordCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_pwd_hide_show, "field 'checkBoxHideShow' and method 'onPasswordHideShow'");
    target.checkBoxHideShow = Utils.castView(view, R.id.cb_pwd_hide_show, "field 'checkBoxHideShow'", CheckBox.class);
    hideShowView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state is forwarded, since onPasswordHideShow takes just a boolean.
        target.onPasswordHideShow(p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ThirdBindA0Fragment target = this.target;
    // A second unbind fails here, before anything is cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the null check above catches a repeat call even if a later step throws.
    this.target = null;

    // The fragment's view fields are set to null, so it no longer references the views.
    target.edtAccount = null;
    target.edtPassword = null;
    target.btnLogin = null;
    target.ivAccountCancel = null;
    target.ivPasswordCancel = null;
    target.checkBoxHideShow = null;

    ((TextView) accountView).removeTextChangedListener(accountTextWatcher);
    // The removal above needs the exact watcher instance added in the constructor, and only after
    // it is removed is the reference dropped.
    accountTextWatcher = null;
    accountView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;
    // Click and checked listeners are set to null, so the views stop referencing the fragment
    // through their handlers.
    loginView.setOnClickListener(null);
    loginView = null;
    accountCancelView.setOnClickListener(null);
    accountCancelView = null;
    passwordCancelView.setOnClickListener(null);
    passwordCancelView = null;
    ((CompoundButton) hideShowView).setOnCheckedChangeListener(null);
    hideShowView = null;
  }
}
