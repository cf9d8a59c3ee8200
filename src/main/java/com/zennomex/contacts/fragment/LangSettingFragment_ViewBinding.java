/*
 * Wires LangSettingFragment to its layout. The constructor looks up the three check boxes and the
 * three language rows in the given root view and stores the boxes in the fragment's fields. It
 * also attaches a debouncing click listener to each row that forwards to the matching handler.
 * unbind reverses this exactly once, clearing the fields and the listeners, and a second call
 * throws.
 */
package com.zennomex.contacts.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.contacts.R;

public class LangSettingFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the fragment's fields. It becomes null after unbind, which is how a
   * repeated unbind is detected.
   */
  private LangSettingFragment target;

  /**
   * Each row view is kept only so unbind can detach its click listener later.
   */
  private View view2131493195;

  private View view2131493171;

  private View view2131493177;

  @UiThread
  public LangSettingFragment_ViewBinding(final LangSettingFragment target, View source) {
    this.target = target;

    View view;
    // The required-view lookups fail at once if an id is missing or has the wrong type. The error
    // message names the field or method the view was meant for.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.ckb, "field 'checkBox'", CheckBox.class);
    target.checkBox2 = Utils.findRequiredViewAsType(source, R.id.ckb2, "field 'checkBox2'", CheckBox.class);
    target.checkBox3 = Utils.findRequiredViewAsType(source, R.id.ckb3, "field 'checkBox3'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.rlt_zh, "method 'onZhClick'");
    view2131493195 = view;
    // The debouncing listener ignores a repeat click that comes before it resets, so a quick
    // double tap runs onZhClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZhClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_en, "method 'onEnClick'");
    view2131493171 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_ja, "method 'onJaClick'");
    view2131493177 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJaClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying the field to a local lets this.target be cleared first while the fragment's fields
    // are still reachable for nulling.
    LangSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.checkBox2 = null;
    target.checkBox3 = null;

    view2131493195.setOnClickListener(null);
    view2131493195 = null;
    view2131493171.setOnClickListener(null);
    view2131493171 = null;
    view2131493177.setOnClickListener(null);
    view2131493177 = null;
  }
}
