/*
 * Binds the confirm text view of ScanToLoginActivity and wires its login and cancel buttons to
 * doLogin and cancel. unbind drops the text view reference and removes both click listeners.
 */
package com.zennomex.messages.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.messages.R;

public class ScanToLoginActivity_ViewBinding implements Unbinder {
  private ScanToLoginActivity target;

  /**
   * Kept so that unbind can remove the login button's click listener.
   */
  private View view2131492922;

  /**
   * Kept so that unbind can remove the cancel button's click listener.
   */
  private View view2131492921;

  @UiThread
  public ScanToLoginActivity_ViewBinding(ScanToLoginActivity target) {
    // The decor view of the activity's window is the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanToLoginActivity_ViewBinding(final ScanToLoginActivity target, View source) {
    this.target = target;

    View view;
    target.tvLoginConfirm = Utils.findRequiredViewAsType(source, R.id.tv_login_confirm, "field 'tvLoginConfirm'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_msg_scan_login, "method 'doLogin'");
    view2131492922 = view;
    // DebouncingOnClickListener ignores a click that comes too soon after another, which limits
    // repeated login requests from quick taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_msg_scan_cancel, "method 'cancel'");
    view2131492921 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanToLoginActivity target = this.target;
    // Throws on a second call, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLoginConfirm = null;

    // The listeners are removed before the fields are set to null, so the buttons stop calling
    // into the activity.
    view2131492922.setOnClickListener(null);
    view2131492922 = null;
    view2131492921.setOnClickListener(null);
    view2131492921 = null;
  }
}
