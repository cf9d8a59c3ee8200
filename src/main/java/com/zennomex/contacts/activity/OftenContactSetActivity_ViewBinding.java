/*
 * Links the activity's switchOften field to the view with id switch_often and sets it back to null
 * on unbind. The one-argument constructor searches the window's decor view, and
 * findRequiredViewAsType throws if that view is missing.
 */
package com.zennomex.contacts.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.SwitchView;
import com.zennomex.contacts.R;

public class OftenContactSetActivity_ViewBinding implements Unbinder {
  private OftenContactSetActivity target;

  @UiThread
  public OftenContactSetActivity_ViewBinding(OftenContactSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OftenContactSetActivity_ViewBinding(OftenContactSetActivity target, View source) {
    this.target = target;

    target.switchOften = Utils.findRequiredViewAsType(source, R.id.switch_often, "field 'switchOften'", SwitchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OftenContactSetActivity target = this.target;
    // Unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchOften = null;
  }
}
