/*
 * Binds an EmployeeActivity's views and click handlers to its fields, and undoes that in unbind.
 * The constructor looks up each view by id under a source view and assigns it to the matching
 * activity field; Utils fails if a required view is missing or has the wrong type. Clickable views
 * get a debouncing listener that forwards to an activity method. Each clickable view is also kept
 * in one of the numbered fields so that unbind can detach its listener, and unbind throws if it is
 * called a second time.
 */
package com.zennomex.contacts.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.contacts.R;

public class EmployeeActivity_ViewBinding implements Unbinder {
  private EmployeeActivity target;

  /**
   * Clickable views are held here so unbind can clear their listeners. The activity fields alone
   * would not cover the back and dial views, which have no activity field.
   */
  private View view2131493065;

  private View view2131493066;

  private View view2131493190;

  private View view2131493079;

  private View view2131493052;

  private View view2131493053;

  private View view2131493080;

  private View view2131493294;

  @UiThread
  public EmployeeActivity_ViewBinding(EmployeeActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set when this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmployeeActivity_ViewBinding(final EmployeeActivity target, View source) {
    this.target = target;

    View view;
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    target.ivHeadBg = Utils.findRequiredViewAsType(source, R.id.iv_head_bg, "field 'ivHeadBg'", ImageView.class);
    // The head image and the head bar image both open the photo preview, so the same handler is
    // wired twice.
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'previewPhoto'");
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
    view2131493065 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.previewPhoto();
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.rcvList = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcvList'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.iv_head_bar, "field 'ivHeadBar' and method 'previewPhoto'");
    target.ivHeadBar = Utils.castView(view, R.id.iv_head_bar, "field 'ivHeadBar'", ImageView.class);
    view2131493066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.previewPhoto();
      }
    });
    target.tvNameBar = Utils.findRequiredViewAsType(source, R.id.tv_name_bar, "field 'tvNameBar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlt_start_conversation, "field 'rltStartConversation' and method 'onStartConversation'");
    target.rltStartConversation = Utils.castView(view, R.id.rlt_start_conversation, "field 'rltStartConversation'", RelativeLayout.class);
    view2131493190 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers, this one passes the clicked view on to the activity.
        target.onStartConversation(p0);
      }
    });
    target.rltDial = Utils.findRequiredViewAsType(source, R.id.rlt_dial, "field 'rltDial'", RelativeLayout.class);
    // vBottom and both share views are stored as plain View, so no cast or type check is applied
    // to them.
    target.vBottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'vBottom'");
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'share'");
    target.ivShare = view;
    view2131493079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share_bar, "field 'ivShareBar' and method 'share'");
    target.ivShareBar = view;
    view2131493080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    target.rltTopContainer = Utils.findRequiredViewAsType(source, R.id.rlt_top_container, "field 'rltTopContainer'", RelativeLayout.class);
    // The back views get a click handler but no activity field, so only the numbered field keeps a
    // reference to them.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    view2131493052 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back_bar, "method 'onBackClick'");
    view2131493053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // The dial click comes from tv_dial, not from the rltDial container bound above.
    view = Utils.findRequiredView(source, R.id.tv_dial, "method 'onDialClick'");
    view2131493294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmployeeActivity target = this.target;
    // A null target means unbind already ran, and a repeat call is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the views, so the binding drops its own hold on the activity.
    this.target = null;

    target.appBar = null;
    target.ivGender = null;
    target.ivHeadBg = null;
    target.ivHead = null;
    target.tvName = null;
    target.rcvList = null;
    target.toolbar = null;
    target.ivHeadBar = null;
    target.tvNameBar = null;
    target.rltStartConversation = null;
    target.rltDial = null;
    target.vBottom = null;
    target.ivShare = null;
    target.ivShareBar = null;
    target.rltTopContainer = null;

    // Listeners are removed so the views stop calling into the activity through the target
    // captured by each listener.
    view2131493065.setOnClickListener(null);
    view2131493065 = null;
    view2131493066.setOnClickListener(null);
    view2131493066 = null;
    view2131493190.setOnClickListener(null);
    view2131493190 = null;
    view2131493079.setOnClickListener(null);
    view2131493079 = null;
    view2131493080.setOnClickListener(null);
    view2131493080 = null;
    view2131493052.setOnClickListener(null);
    view2131493052 = null;
    view2131493053.setOnClickListener(null);
    view2131493053 = null;
    view2131493294.setOnClickListener(null);
    view2131493294 = null;
  }
}
