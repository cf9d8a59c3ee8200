/*
 * Binds seven views of BulletDetailActivity's layout to its fields, and wires the read-count text
 * and the re-edit row to the activity's click handlers. The constructor keeps those two clickable
 * views so that unbind can clear their listeners. unbind nulls the fields and clears target first,
 * so it may run only once.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.R;

public class BulletDetailActivity_ViewBinding implements Unbinder {
  private BulletDetailActivity target;

  private View tvReadNumView;

  private View rltReEditView;

  @UiThread
  public BulletDetailActivity_ViewBinding(BulletDetailActivity target) {
    // Uses the window's decor view as the search root for every required view below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BulletDetailActivity_ViewBinding(final BulletDetailActivity target, View source) {
    this.target = target;

    View view;
    target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // The same view serves as both a field and a click source, so it is looked up once and cast,
    // then kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_read_num, "field 'tvReadNum' and method 'onReadNumClick'");
    target.tvReadNum = Utils.castView(view, R.id.tv_read_num, "field 'tvReadNum'", TextView.class);
    tvReadNumView = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession, so a
    // double tap does not open the read list twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReadNumClick(p0);
      }
    });
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlt_re_edit, "field 'rltReEdit' and method 'onReEditClick'");
    target.rltReEdit = Utils.castView(view, R.id.rlt_re_edit, "field 'rltReEdit'", RelativeLayout.class);
    rltReEditView = view;
    // The re-edit row gets the same debounced listener, so a fast double tap starts the edit
    // screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReEditClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BulletDetailActivity target = this.target;
    // A second unbind throws because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerBar = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvReadNum = null;
    target.tvContent = null;
    target.rltReEdit = null;

    // Clearing the listeners removes the anonymous classes that hold the activity, before the view
    // references are dropped.
    tvReadNumView.setOnClickListener(null);
    tvReadNumView = null;
    rltReEditView.setOnClickListener(null);
    rltReEditView = null;
  }
}
