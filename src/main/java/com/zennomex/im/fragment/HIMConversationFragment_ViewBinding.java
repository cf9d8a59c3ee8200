/*
 * Connects three action views of a conversation screen to the forward, collection and delete
 * handlers of a HIMConversationFragment. The binding fills no fields on the fragment and only
 * keeps the views so that unbind can detach their listeners. A second call to unbind throws.
 */
package com.zennomex.im.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.im.R;

public class HIMConversationFragment_ViewBinding implements Unbinder {
  private HIMConversationFragment target;

  /**
   * Each stored view is kept only so that its listener can be removed in unbind.
   */
  private View view2131493095;

  private View view2131493089;

  private View view2131493090;

  @UiThread
  public HIMConversationFragment_ViewBinding(final HIMConversationFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout, and the error message names the
    // handler.
    view = Utils.findRequiredView(source, R.id.iv_forward, "method 'onForward'");
    view2131493095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForward(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_collection, "method 'onCollection'");
    view2131493089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollection(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onDelete'");
    view2131493090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelete(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulled directly without a local copy because no fragment fields need clearing afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131493095.setOnClickListener(null);
    view2131493095 = null;
    view2131493089.setOnClickListener(null);
    view2131493089 = null;
    view2131493090.setOnClickListener(null);
    view2131493090 = null;
  }
}
