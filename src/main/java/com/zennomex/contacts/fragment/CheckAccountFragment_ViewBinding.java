/*
 * Binds CheckAccountFragment's three views. Each completed edit of the password field goes to
 * onTextChanged, and clicks on the next-step view go to onNextStepClick. It keeps the watcher and
 * the two listened views so unbind can detach them. unbind also clears the fields, and it can run
 * only once.
 */
package com.zennomex.contacts.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.contacts.R;

public class CheckAccountFragment_ViewBinding implements Unbinder {
  private CheckAccountFragment target;

  /**
   * The same watcher instance must reach removeTextChangedListener, because a new instance would
   * not match the one attached.
   */
  private TextWatcher edtPasswordTextWatcher;
  private View edtPasswordView;

  private View tvNextStepView;

  @UiThread
  public CheckAccountFragment_ViewBinding(final CheckAccountFragment target, View source) {
    this.target = target;

    View view;
    target.tvLoginAccount = Utils.findRequiredViewAsType(source, R.id.tv_login_account, "field 'tvLoginAccount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edt_password, "field 'edtPassword' and method 'onTextChanged'");
    target.edtPassword = Utils.castView(view, R.id.edt_password, "field 'edtPassword'", EditText.class);
    edtPasswordView = view;
    edtPasswordTextWatcher = new TextWatcher() {
      // Only afterTextChanged forwards to the fragment, matching the AFTER_TEXT_CHANGED callback
      // it asked for. The other two methods stay empty.
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(edtPasswordTextWatcher);
    // findRequiredView fails if the id is missing, and castView fails if the view is not a
    // TextView. The message names both the field and the click method.
    view = Utils.findRequiredView(source, R.id.tv_next_step, "field 'tvNextStep' and method 'onNextStepClick'");
    target.tvNextStep = Utils.castView(view, R.id.tv_next_step, "field 'tvNextStep'", TextView.class);
    tvNextStepView = view;
    // Debouncing keeps a double tap from sending the password check twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextStepClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckAccountFragment target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLoginAccount = null;
    target.edtPassword = null;
    target.tvNextStep = null;

    ((TextView) edtPasswordView).removeTextChangedListener(edtPasswordTextWatcher);
    // The watcher was detached just above. Dropping the reference before that would leave it
    // attached to the field with no handle to remove it.
    edtPasswordTextWatcher = null;
    edtPasswordView = null;

    tvNextStepView.setOnClickListener(null);
    tvNextStepView = null;
  }
}
