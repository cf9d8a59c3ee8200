/*
 * Binds the four views HomeActivity marks with @BindView. The constructor finds each id in the
 * source view, the window's decor view by default, and assigns the field, throwing if a required
 * view is missing or has the wrong type. unbind nulls those fields and clears the target, so a
 * second call throws.
 */
package com.zennomex.mainlibrary.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.NoScrollViewPager;
import com.zennomex.mainlibrary.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_fragment, "field 'viewPager'", NoScrollViewPager.class);
    target.tbNavigation = Utils.findRequiredViewAsType(source, R.id.tb_navigation, "field 'tbNavigation'", TabLayout.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.tagBg = Utils.findRequiredView(source, R.id.tab_bg, "field 'tagBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tbNavigation = null;
    target.line = null;
    target.tagBg = null;
  }
}
