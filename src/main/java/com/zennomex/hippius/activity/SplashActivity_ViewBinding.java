/*
 * Binds views of a SplashActivity's layout into its fields and wires click handlers on three of
 * them to the activity's methods. Binding happens once in the constructor on the UI thread, after
 * the layout exists; unbind then clears every field and listener, and a second call throws.
 */
package com.zennomex.hippius.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hippius.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View view2131297195;

  private View view2131296590;

  private View view2131297153;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups fail as soon as an id is missing from source, so a layout without
    // one of these views fails here at bind time.
    target.rltAds = Utils.findRequiredViewAsType(source, R.id.rlt_ads, "field 'rltAds'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_skip_time, "field 'tvSkipTime' and method 'onSkipTime'");
    target.tvSkipTime = Utils.castView(view, R.id.tv_skip_time, "field 'tvSkipTime'", TextView.class);
    // Kept so unbind can remove this listener after the activity's field has been nulled.
    view2131297195 = view;
    // Rapid repeated taps are filtered by the debouncing listener, so a burst of clicks reaches
    // onSkipTime once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSkipTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_adds, "field 'imgAdds' and method 'onAddsClick'");
    target.imgAdds = Utils.castView(view, R.id.img_adds, "field 'imgAdds'", ImageView.class);
    view2131296590 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddsClick(v);
      }
    });
    target.vBottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'vBottom'");
    view = Utils.findRequiredView(source, R.id.tv_no_show_again, "field 'tvNoShowAgain' and method 'onNoShowAgain'");
    target.tvNoShowAgain = Utils.castView(view, R.id.tv_no_show_again, "field 'tvNoShowAgain'", TextView.class);
    view2131297153 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoShowAgain(v);
      }
    });
    target.bar = Utils.findRequiredView(source, R.id.bar, "field 'bar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target marks the binding as cleared, so a repeat call hits the check above.
    this.target = null;

    target.rltAds = null;
    target.tvSkipTime = null;
    target.imgAdds = null;
    target.vBottom = null;
    target.tvNoShowAgain = null;
    target.bar = null;

    // The anonymous listeners capture the activity, so removing them stops these views from
    // keeping it reachable.
    view2131297195.setOnClickListener(null);
    view2131297195 = null;
    view2131296590.setOnClickListener(null);
    view2131296590 = null;
    view2131297153.setOnClickListener(null);
    view2131297153 = null;
  }
}
