/*
 * Fills the tab bar and pager fields of a ReadStatusFragment from its root view and throws if
 * either id is missing. unbind nulls them again.
 */
package com.zennomex.im.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.im.R;

public class ReadStatusFragment_ViewBinding implements Unbinder {
  private ReadStatusFragment target;

  @UiThread
  public ReadStatusFragment_ViewBinding(ReadStatusFragment target, View source) {
    this.target = target;

    target.tabMenu = Utils.findRequiredViewAsType(source, R.id.tab_menu, "field 'tabMenu'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Saved locally so the fields can be cleared after this.target is nulled, and calling unbind
    // twice throws.
    ReadStatusFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabMenu = null;
    target.viewPager = null;
  }
}
