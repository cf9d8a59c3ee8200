/*
 * Fills MsgGroupSetActivity's two SwitchView fields from the view tree and routes clicks on the
 * clear-messages row to onMessagesClear through a DebouncingOnClickListener. The row is kept in a
 * field so that unbind can detach its listener. unbind nulls the target before clearing anything,
 * so a second call throws.
 */
package com.zennomex.messages.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.SwitchView;
import com.zennomex.messages.R;

public class MsgGroupSetActivity_ViewBinding implements Unbinder {
  private MsgGroupSetActivity target;

  /**
   * Only reference to the clear-messages row, since the activity has no field for it; unbind needs
   * it to remove the listener.
   */
  private View rltClearMessagesView;

  @UiThread
  public MsgGroupSetActivity_ViewBinding(MsgGroupSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgGroupSetActivity_ViewBinding(final MsgGroupSetActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the id is missing or the view is not a
    // SwitchView.
    target.switchNoDisturb = Utils.findRequiredViewAsType(source, R.id.switch_no_disturb, "field 'switchNoDisturb'", SwitchView.class);
    target.switchToTop = Utils.findRequiredViewAsType(source, R.id.switch_to_top, "field 'switchToTop'", SwitchView.class);
    view = Utils.findRequiredView(source, R.id.rlt_clear_messages, "method 'onMessagesClear'");
    rltClearMessagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessagesClear();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgGroupSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchNoDisturb = null;
    target.switchToTop = null;

    // Removing the listener drops the anonymous class's captured reference to the activity.
    rltClearMessagesView.setOnClickListener(null);
    rltClearMessagesView = null;
  }
}
