/*
 * Binds ChannelDetailActivity's annotated fields to views in its layout and wires the subscribe
 * and search rows to its click methods, using ButterKnife's helpers. The constructor needs the
 * content already inflated, because every lookup is required. unbind clears the fields and
 * listeners and can run only once.
 */
package com.zennomex.messages.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.SwitchView;
import com.zennomex.messages.R;

public class ChannelDetailActivity_ViewBinding implements Unbinder {
  private ChannelDetailActivity target;

  /**
   * The row views are kept so that unbind can remove their click listeners.
   */
  private View rltSearchView;

  private View rltSubscribeView;

  @UiThread
  public ChannelDetailActivity_ViewBinding(ChannelDetailActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChannelDetailActivity_ViewBinding(final ChannelDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when the id is missing or the view
    // has a different type.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    // The subscribe row is both a field and a click target, so it is found once, cast, and then
    // given a listener.
    view = Utils.findRequiredView(source, R.id.rlt_subscribe, "field 'rltSubscribe' and method 'onSubscribe'");
    target.rltSubscribe = Utils.castView(view, R.id.rlt_subscribe, "field 'rltSubscribe'", RelativeLayout.class);
    rltSubscribeView = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself on the main
    // thread, so one tap fires onSubscribe once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscribe(p0);
      }
    });
    target.tvSubscribe = Utils.findRequiredViewAsType(source, R.id.tv_subscribe, "field 'tvSubscribe'", TextView.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.switchToTop = Utils.findRequiredViewAsType(source, R.id.switch_to_top, "field 'switchToTop'", SwitchView.class);
    target.switchNoDisturb = Utils.findRequiredViewAsType(source, R.id.switch_no_disturb, "field 'switchNoDisturb'", SwitchView.class);
    target.tvMsgFlag = Utils.findRequiredViewAsType(source, R.id.tv_msg_flag, "field 'tvMsgFlag'", TextView.class);
    target.llMsgContainer = Utils.findRequiredViewAsType(source, R.id.ll_msg_container, "field 'llMsgContainer'", LinearLayout.class);
    // The search row has no field; it is looked up only to attach onSearchClick.
    view = Utils.findRequiredView(source, R.id.rlt_search, "method 'onSearchClick'");
    rltSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelDetailActivity target = this.target;
    // A second unbind throws, because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvDescription = null;
    target.rltSubscribe = null;
    target.tvSubscribe = null;
    target.ivBackground = null;
    target.switchToTop = null;
    target.switchNoDisturb = null;
    target.tvMsgFlag = null;
    target.llMsgContainer = null;

    // Listeners are removed so the kept views no longer reach the activity.
    rltSubscribeView.setOnClickListener(null);
    rltSubscribeView = null;
    rltSearchView.setOnClickListener(null);
    rltSearchView = null;
  }
}
