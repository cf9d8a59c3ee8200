/*
 * Connects SafeSettingFragment to its inflated layout: the constructor finds seven views by id,
 * stores them in the fragment's fields and attaches click handlers to the three clickable rows,
 * and unbind undoes all of it. The view2131493192, view2131493161 and view2131493162 fields keep
 * those clickable rows so unbind can still remove their listeners after the fragment's fields are
 * cleared.
 */
package com.zennomex.contacts.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.SwitchView;
import com.zennomex.contacts.R;

public class SafeSettingFragment_ViewBinding implements Unbinder {
  private SafeSettingFragment target;

  private View view2131493192;

  private View view2131493161;

  private View view2131493162;

  @UiThread
  public SafeSettingFragment_ViewBinding(final SafeSettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is missing or the view has
    // another type; the quoted text names the field in that message.
    target.switchPattern = Utils.findRequiredViewAsType(source, R.id.switch_pattern, "field 'switchPattern'", SwitchView.class);
    target.switchFingerPrint = Utils.findRequiredViewAsType(source, R.id.switch_fingerprint, "field 'switchFingerPrint'", SwitchView.class);
    target.rltPattern = Utils.findRequiredViewAsType(source, R.id.rlt_pattern, "field 'rltPattern'", RelativeLayout.class);
    target.rltFingerprint = Utils.findRequiredViewAsType(source, R.id.rlt_fingerprint, "field 'rltFingerprint'", RelativeLayout.class);
    // Rows that are both a field and a click target are looked up once, cast, then kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.rlt_update_pattern, "field 'rltUpdatePattern' and method 'onUpdatePattern'");
    target.rltUpdatePattern = Utils.castView(view, R.id.rlt_update_pattern, "field 'rltUpdatePattern'", RelativeLayout.class);
    view2131493192 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before forwarding the click to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdatePattern();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_bind_phone, "field 'rltBindPhone' and method 'onBindPhone'");
    target.rltBindPhone = Utils.castView(view, R.id.rlt_bind_phone, "field 'rltBindPhone'", RelativeLayout.class);
    view2131493161 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_bind_third, "field 'rltBindThird' and method 'onBindThird'");
    target.rltBindThird = Utils.castView(view, R.id.rlt_bind_third, "field 'rltBindThird'", RelativeLayout.class);
    view2131493162 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindThird(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SafeSettingFragment target = this.target;
    // target is cleared first, so a second unbind call hits this check and throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchPattern = null;
    target.switchFingerPrint = null;
    target.rltPattern = null;
    target.rltFingerprint = null;
    target.rltUpdatePattern = null;
    target.rltBindPhone = null;
    target.rltBindThird = null;

    // Removing the listeners drops the views' references to the fragment held by each anonymous
    // listener.
    view2131493192.setOnClickListener(null);
    view2131493192 = null;
    view2131493161.setOnClickListener(null);
    view2131493161 = null;
    view2131493162.setOnClickListener(null);
    view2131493162 = null;
  }
}
