/*
 * Connects six widgets in a source view to fields of a ThirdBindA2Fragment and sends their events
 * to that fragment's handlers. Account and password edits reach onAccountChanged and
 * onPasswordChanged through text watchers. Taps on the login button and the two clear icons reach
 * onBindClick, onEditAccountCancel and onPasswordCancel through debouncing click listeners, and
 * the hide/show box reaches onPasswordHideShow. Views and watchers are kept in fields so unbind
 * can detach the same instances and clear the fragment's view fields, and a second unbind throws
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

public class ThirdBindA2Fragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null marks the bindings as already cleared.
   */
  private ThirdBindA2Fragment target;

  private View view2131492956;

  private TextWatcher view2131492956TextWatcher;

  private View view2131492959;

  private TextWatcher view2131492959TextWatcher;

  private View view2131492914;

  private View view2131493042;

  private View view2131493058;

  private View view2131492920;

  @UiThread
  public ThirdBindA2Fragment_ViewBinding(final ThirdBindA2Fragment target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing from source; the string names the field and handler for the
    // error message.
    view = Utils.findRequiredView(source, R.id.edt_account, "field 'edtAccount' and method 'onAccountChanged'");
    target.edtAccount = Utils.castView(view, R.id.edt_account, "field 'edtAccount'", EditText.class);
    view2131492956 = view;
    // Only afterTextChanged forwards, so onAccountChanged sees the full text after each edit and
    // can hide the clear icon when it is empty.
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
    // Debouncing drops repeat taps until its re-enable post runs, so one fast double tap calls
    // onBindClick once, before it disables the button.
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
    ThirdBindA2Fragment target = this.target;
    // A repeat call stops here instead of dereferencing the view fields, which are null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later unbind hits the guard.
    this.target = null;

    // After this the fragment's handlers would fail on these fields, which is why every listener
    // is detached below.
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
    // Detaching the click listener releases its captured target.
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
