/*
 * Connects six widgets in a source view to fields of a ThirdBindA1Fragment and sends their events
 * to its methods. Text edits in the account and password fields go through text watchers, taps on
 * the login button and the two cancel icons go through debouncing click listeners, and the
 * hide/show box reports check changes. The constructor looks up each view, casts it to its field's
 * type, stores it in the target and attaches a listener. It keeps each view, and each watcher, in
 * its own field so unbind can detach exactly what was attached. A second unbind call throws
 * IllegalStateException.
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

public class ThirdBindA1Fragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as the marker that bindings were
   * already cleared.
   */
  private ThirdBindA1Fragment target;

  private View view2131492956;

  private TextWatcher view2131492956TextWatcher;

  private View view2131492959;

  private TextWatcher view2131492959TextWatcher;

  private View view2131492914;

  private View view2131493042;

  private View view2131493058;

  private View view2131492920;

  @UiThread
  public ThirdBindA1Fragment_ViewBinding(final ThirdBindA1Fragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception when the id is absent from source, and the
    // description string names the field and method for that message.
    view = Utils.findRequiredView(source, R.id.edt_account, "field 'edtAccount' and method 'onAccountChanged'");
    target.edtAccount = Utils.castView(view, R.id.edt_account, "field 'edtAccount'", EditText.class);
    view2131492956 = view;
    // Only afterTextChanged forwards, passing the whole edited text, so the target sees the final
    // content once per edit.
    view2131492956TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onAccountChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(view2131492956TextWatcher);
    view = Utils.findRequiredView(source, R.id.edt_password, "field 'edtPassword' and method 'onPasswordChanged'");
    target.edtPassword = Utils.castView(view, R.id.edt_password, "field 'edtPassword'", EditText.class);
    view2131492959 = view;
    view2131492959TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onPasswordChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(view2131492959TextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onBindClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", TextView.class);
    view2131492914 = view;
    // DebouncingOnClickListener drops further debounced clicks until its re-enable post runs, so a
    // fast double tap reaches onBindClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBindClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_account_cancel, "field 'ivAccountCancel' and method 'onEditAccountCancel'");
    target.ivAccountCancel = Utils.castView(view, R.id.iv_account_cancel, "field 'ivAccountCancel'", ImageView.class);
    view2131493042 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEditAccountCancel(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_password_cancel, "field 'ivPasswordCancel' and method 'onPasswordCancel'");
    target.ivPasswordCancel = Utils.castView(view, R.id.iv_password_cancel, "field 'ivPasswordCancel'", ImageView.class);
    view2131493058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPasswordCancel(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_pwd_hide_show, "field 'checkBoxHideShow' and method 'onPasswordHideShow'");
    target.checkBoxHideShow = Utils.castView(view, R.id.cb_pwd_hide_show, "field 'checkBoxHideShow'", CheckBox.class);
    view2131492920 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onPasswordHideShow(isChecked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ThirdBindA1Fragment target = this.target;
    // Guards against double unbinding, which would otherwise dereference the already-nulled view
    // fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later call fails at the guard above.
    this.target = null;

    // Drops the fragment's references to these views so it holds none after unbinding.
    target.edtAccount = null;
    target.edtPassword = null;
    target.btnLogin = null;
    target.ivAccountCancel = null;
    target.ivPasswordCancel = null;
    target.checkBoxHideShow = null;

    ((TextView) view2131492956).removeTextChangedListener(view2131492956TextWatcher);
    view2131492956TextWatcher = null;
    view2131492956 = null;
    ((TextView) view2131492959).removeTextChangedListener(view2131492959TextWatcher);
    view2131492959TextWatcher = null;
    view2131492959 = null;
    // Passing null detaches the debouncing listener, and with it the last reference to target held
    // by this view.
    view2131492914.setOnClickListener(null);
    view2131492914 = null;
    view2131493042.setOnClickListener(null);
    view2131493042 = null;
    view2131493058.setOnClickListener(null);
    view2131493058 = null;
    ((CompoundButton) view2131492920).setOnCheckedChangeListener(null);
    view2131492920 = null;
  }
}
