/*
 * Links the views of the registration password layout to the fields of PasswordSetAFragment. A
 * debounced click listener on the register button calls onRegister, and a TextWatcher on the
 * password field calls onPhoneChanged after each edit. The button view, the password view and the
 * watcher are saved so unbind can detach them. unbind sets every bound fragment field to null and
 * throws if it is called again.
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

import com.zennomex.baselibrary.widget.WarnView;
import com.zennomex.loginupdatelibrary.R;

public class PasswordSetAFragment_ViewBinding implements Unbinder {
  private PasswordSetAFragment target;

  /**
   * These are held here because unbind clears the fragment's fields first and still needs the
   * views to remove the listeners.
   */
  private View tvRegisterView;
  private TextWatcher edtPasswordTextWatcher;
  private View edtPasswordView;

  @UiThread
  public PasswordSetAFragment_ViewBinding(final PasswordSetAFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception that names the field if the id is missing or the
    // view has the wrong type.
    target.rltTip = Utils.findRequiredViewAsType(source, R.id.rlt_tip, "field 'rltTip'", RelativeLayout.class);
    target.rltPassword = Utils.findRequiredViewAsType(source, R.id.rlt_password, "field 'rltPassword'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'onRegister'");
    target.tvRegister = Utils.castView(view, R.id.tv_register, "field 'tvRegister'", TextView.class);
    tvRegisterView = view;
    // Clicks that arrive before the previous click has been handled are dropped, so one quick
    // double tap calls register only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegister(p0);
      }
    });
    target.warnView = Utils.findRequiredViewAsType(source, R.id.warn_view, "field 'warnView'", WarnView.class);
    target.tvPasswordTip = Utils.findRequiredViewAsType(source, R.id.tv_password_tip, "field 'tvPasswordTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edt_password, "field 'edtPassword' and method 'onPhoneChanged'");
    target.edtPassword = Utils.castView(view, R.id.edt_password, "field 'edtPassword'", EditText.class);
    edtPasswordView = view;
    // Only the after-change callback is forwarded, which matches the AFTER_TEXT_CHANGED binding on
    // the fragment.
    edtPasswordTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(edtPasswordTextWatcher);
    target.tvCurrentAccount = Utils.findRequiredViewAsType(source, R.id.tv_current_account, "field 'tvCurrentAccount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordSetAFragment target = this.target;
    // The first call clears target, so a later call fails here rather than touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rltTip = null;
    target.rltPassword = null;
    target.tvRegister = null;
    target.warnView = null;
    target.tvPasswordTip = null;
    target.edtPassword = null;
    target.tvCurrentAccount = null;

    // Detaching through the saved views stops them from keeping the unbound fragment reachable
    // through their listeners.
    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;
    ((TextView) edtPasswordView).removeTextChangedListener(edtPasswordTextWatcher);
    edtPasswordTextWatcher = null;
    edtPasswordView = null;
  }
}
