/*
 * Butter Knife binding for IMFileSelectActivity. The constructor finds the header bar, pager and
 * tab layout by id and writes them into the activity's fields, with no click listeners. unbind
 * nulls those fields, and a second call throws.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.R;

public class IMFileSelectActivity_ViewBinding implements Unbinder {
  private IMFileSelectActivity target;

  @UiThread
  public IMFileSelectActivity_ViewBinding(IMFileSelectActivity target) {
    // Searches from the decor view, covering the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IMFileSelectActivity_ViewBinding(IMFileSelectActivity target, View source) {
    this.target = target;

    // Throws if a view is absent or has the wrong type, naming the field in the message.
    target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_pager, "field 'viewPager'", ViewPager.class);
    target.tabNavigation = Utils.findRequiredViewAsType(source, R.id.tb_navigation, "field 'tabNavigation'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IMFileSelectActivity target = this.target;
    // Guards against a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerBar = null;
    target.viewPager = null;
    target.tabNavigation = null;
  }
}
