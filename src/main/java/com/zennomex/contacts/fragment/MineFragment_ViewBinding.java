/*
 * Connects MineFragment's view fields and click handlers to views under a given root. The
 * constructor finds each required view by id, casts it into the matching field, and attaches
 * debouncing click listeners that call onDownloadClick and onCardBusinessClick. unbind reverses
 * all of this and may run only once; a second call throws IllegalStateException.
 */
package com.zennomex.contacts.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.PointView;
import com.zennomex.contacts.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * Views that carry click listeners, kept so unbind can detach them.
   */
  private View view2131493179;

  private View view2131492925;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type, so the layout must contain every bound view.
    target.rcvApps = Utils.findRequiredViewAsType(source, R.id.rcv_apps, "field 'rcvApps'", RecyclerView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    // This view is both a field and a click target, so it is looked up once, cast for the field
    // and also kept for unbind.
    view = Utils.findRequiredView(source, R.id.rlt_new_versions, "field 'rltNewVersions' and method 'onDownloadClick'");
    target.rltNewVersions = Utils.castView(view, R.id.rlt_new_versions, "field 'rltNewVersions'", RelativeLayout.class);
    view2131493179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClick();
      }
    });
    target.tvNewVersions = Utils.findRequiredViewAsType(source, R.id.tv_new_versions, "field 'tvNewVersions'", TextView.class);
    target.pointView = Utils.findRequiredViewAsType(source, R.id.view_point, "field 'pointView'", PointView.class);
    target.ivBusinesscardBg = Utils.findRequiredViewAsType(source, R.id.iv_businesscard_bg, "field 'ivBusinesscardBg'", ImageView.class);
    target.mContainerBackgroundImage = Utils.findRequiredViewAsType(source, R.id.rlt_card_bg, "field 'mContainerBackgroundImage'", RelativeLayout.class);
    // Bound only for its click handler; no field receives this view.
    view = Utils.findRequiredView(source, R.id.card_business, "method 'onCardBusinessClick'");
    view2131492925 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCardBusinessClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind throw.
    this.target = null;

    // Nulling the fields stops the fragment from holding views of a destroyed layout.
    target.rcvApps = null;
    target.tvName = null;
    target.tvCompany = null;
    target.tvPosition = null;
    target.ivAvatar = null;
    target.rltNewVersions = null;
    target.tvNewVersions = null;
    target.pointView = null;
    target.ivBusinesscardBg = null;
    target.mContainerBackgroundImage = null;

    // Removing the listeners stops the views from keeping references to the fragment.
    view2131493179.setOnClickListener(null);
    view2131493179 = null;
    view2131492925.setOnClickListener(null);
    view2131492925 = null;
  }
}
