/*
 * Links the views of the reset layout to the fields of PasswordResetAFragment and wires two
 * handlers. A debounced click listener on the reset button calls onPasswordReset, and a
 * TextWatcher on the password field calls onPhoneChanged after each change. The button, the
 * password view and the watcher are kept so that unbind can remove exactly those listeners. unbind
 * sets every bound field on the fragment to null and can succeed only once.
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

import com.zennomex.baselibrary.widget.WarnView;
import com.zennomex.loginupdatelibrary.R;

public class PasswordResetAFragment_ViewBinding implements Unbinder {
  private PasswordResetAFragment target;

  /**
   * These references are kept so unbind can reach the same view objects after the fragment's own
   * fields are set to null.
   */
  private View tvPasswordResetView;
  private TextWatcher edtPasswordTextWatcher;
  private View edtPasswordView;

  @UiThread
  public PasswordResetAFragment_ViewBinding(final PasswordResetAFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has a different type. The
    // quoted field name appears in the error message, so the layout and the fields must stay in
    // step.
    target.rltTip = Utils.findRequiredViewAsType(source, R.id.rlt_tip, "field 'rltTip'", RelativeLayout.class);
    target.rltPassword = Utils.findRequiredViewAsType(source, R.id.rlt_password, "field 'rltPassword'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_reset_password, "field 'tvPasswordReset' and method 'onPasswordReset'");
    target.tvPasswordReset = Utils.castView(view, R.id.tv_reset_password, "field 'tvPasswordReset'", TextView.class);
    tvPasswordResetView = view;
    // The debouncing listener ignores further clicks until the earlier one has been handled on the
    // main thread, so a fast double tap starts only one reset.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordReset(p0);
      }
    });
    target.warnView = Utils.findRequiredViewAsType(source, R.id.warn_view, "field 'warnView'", WarnView.class);
    target.tvPasswordTip = Utils.findRequiredViewAsType(source, R.id.tv_password_tip, "field 'tvPasswordTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edt_password, "field 'edtPassword' and method 'onPhoneChanged'");
    target.edtPassword = Utils.castView(view, R.id.edt_password, "field 'edtPassword'", EditText.class);
    edtPasswordView = view;
    // Only afterTextChanged passes the change on, which matches the AFTER_TEXT_CHANGED callback
    // declared on the fragment method. The other two callbacks are empty.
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
    PasswordResetAFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of running the
    // clean-up twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rltTip = null;
    target.rltPassword = null;
    target.tvPasswordReset = null;
    target.warnView = null;
    target.tvPasswordTip = null;
    target.edtPassword = null;
    target.tvCurrentAccount = null;

    // The listeners are removed through the saved views, so the views no longer point back to the
    // fragment after it is unbound.
    tvPasswordResetView.setOnClickListener(null);
    tvPasswordResetView = null;
    ((TextView) edtPasswordView).removeTextChangedListener(edtPasswordTextWatcher);
    edtPasswordTextWatcher = null;
    edtPasswordView = null;
  }
}
