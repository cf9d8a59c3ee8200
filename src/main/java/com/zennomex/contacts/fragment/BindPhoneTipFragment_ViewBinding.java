/*
 * Connects BindPhoneTipFragment's annotated fields to views looked up by id in the inflated
 * layout. Clicks on the check-account view go to onCheckAccount. The constructor fails if any
 * required view is missing. unbind clears the fields and the listener, and it can run only once.
 */
package com.zennomex.contacts.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.contacts.R;

public class BindPhoneTipFragment_ViewBinding implements Unbinder {
  private BindPhoneTipFragment target;

  /**
   * The check-account view has no field in the fragment, so it is kept here only so unbind can
   * detach its listener.
   */
  private View tvCheckAccount;

  @UiThread
  public BindPhoneTipFragment_ViewBinding(final BindPhoneTipFragment target, View source) {
    this.target = target;

    View view;
    target.ivTip = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'ivTip'", ImageView.class);
    target.tvNoPhone = Utils.findRequiredViewAsType(source, R.id.tv_no_phone, "field 'tvNoPhone'", TextView.class);
    target.lytHasPhone = Utils.findRequiredViewAsType(source, R.id.lyt_has_phone, "field 'lytHasPhone'", LinearLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_check_account, "method 'onCheckAccount'");
    tvCheckAccount = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so one tap cannot
    // start the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckAccount();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPhoneTipFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTip = null;
    target.tvNoPhone = null;
    target.lytHasPhone = null;
    target.tvPhone = null;

    tvCheckAccount.setOnClickListener(null);
    tvCheckAccount = null;
  }
}
