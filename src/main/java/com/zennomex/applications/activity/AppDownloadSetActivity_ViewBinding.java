/*
 * Binds the two SwitchView fields of AppDownloadSetActivity from a view tree and sets them back to
 * null on unbind.
 */
package com.zennomex.applications.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.applications.R;
import com.zennomex.baselibrary.widget.SwitchView;

public class AppDownloadSetActivity_ViewBinding implements Unbinder {
  private AppDownloadSetActivity target;

  @UiThread
  public AppDownloadSetActivity_ViewBinding(AppDownloadSetActivity target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppDownloadSetActivity_ViewBinding(AppDownloadSetActivity target, View source) {
    this.target = target;

    // A missing view or one of the wrong type makes this fail, and the quoted text names the field
    // in the error.
    target.switchWifi = Utils.findRequiredViewAsType(source, R.id.switch_wifi, "field 'switchWifi'", SwitchView.class);
    target.switchG = Utils.findRequiredViewAsType(source, R.id.switch_g, "field 'switchG'", SwitchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppDownloadSetActivity target = this.target;
    // A second unbind throws, because target was already cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchWifi = null;
    target.switchG = null;
  }
}
