/*
 * Connects MeFragment's five buttons to their click handlers. For each id the constructor finds
 * the required view in the root, keeps a reference to it and sets a debouncing listener that calls
 * the handler; only onLogoutClick is passed the view. No fragment fields are bound, so unbind only
 * nulls target, detaches the five listeners and drops the view references. Calling unbind a second
 * time throws.
 */
package com.zennomex.contacts.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.contacts.R;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Used here only as the not-yet-unbound marker. The listeners capture the constructor's final
   * parameter, not this field.
   */
  private MeFragment target;

  private View view2131492918;

  private View view2131492919;

  private View view2131492915;

  private View view2131492920;

  private View view2131492916;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    // A missing id fails binding at once, with a message naming the handler method the view was
    // meant for.
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onLogoutClick'");
    view2131492918 = view;
    // Debouncing keeps a double tap on logout from running logout and finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open_fingerprint, "method 'onOpenFingerprint'");
    view2131492919 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenFingerprint();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_fingerprint, "method 'onClearFingerprint'");
    view2131492915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearFingerprint();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open_pattern, "method 'onOpenPattern'");
    view2131492920 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenPattern();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_pattern, "method 'onClearPattern'");
    view2131492916 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearPattern();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Checking target first makes unbind one-shot. Without it, a second call would reach view
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    view2131492918.setOnClickListener(null);
    view2131492918 = null;
    view2131492919.setOnClickListener(null);
    view2131492919 = null;
    view2131492915.setOnClickListener(null);
    view2131492915 = null;
    view2131492920.setOnClickListener(null);
    view2131492920 = null;
    view2131492916.setOnClickListener(null);
    view2131492916 = null;
  }
}
