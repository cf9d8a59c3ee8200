/*
 * ButterKnife binding for ContactSelectFragment: it fills the selected-count text field and
 * attaches debounced click listeners that open the selected list and confirm the selection. unbind
 * detaches them.
 */
package com.zennomex.baselibrary.contact.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.R;

public class ContactSelectFragment_ViewBinding implements Unbinder {
  private ContactSelectFragment target;

  /**
   * Both clickable views are kept only so that unbind can remove their listeners.
   */
  private View rltHasSelectView;

  private View tvOkView;

  @UiThread
  public ContactSelectFragment_ViewBinding(final ContactSelectFragment target, View source) {
    this.target = target;

    View view;
    target.tvHasSelected = Utils.findRequiredViewAsType(source, R.id.tv_has_selected, "field 'tvHasSelected'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlt_has_select, "method 'onHasSelected'");
    rltHasSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because onHasSelected takes a View parameter.
        target.onHasSelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onOKClick'");
    tvOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onOKClick takes no arguments, so the clicked view is not passed.
        target.onOKClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHasSelected = null;

    rltHasSelectView.setOnClickListener(null);
    rltHasSelectView = null;
    tvOkView.setOnClickListener(null);
    tvOkView = null;
  }
}
