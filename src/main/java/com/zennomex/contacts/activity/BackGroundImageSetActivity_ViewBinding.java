/*
 * Connects BackGroundImageSetActivity's nine annotated view fields to the views of its layout, and
 * clears them again. The constructor looks each one up by id under a root view and assigns it to
 * the activity. unbind sets the activity reference and every field back to null. No click
 * listeners are attached here; the activity wires its pickers and header itself in onBindView.
 */
package com.zennomex.contacts.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.contacts.ImagePikerView;
import com.zennomex.contacts.R;

public class BackGroundImageSetActivity_ViewBinding implements Unbinder {
  private BackGroundImageSetActivity target;

  @UiThread
  public BackGroundImageSetActivity_ViewBinding(BackGroundImageSetActivity target) {
    // The decor view is the search root, so the content view must already be set for the lookups
    // to succeed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BackGroundImageSetActivity_ViewBinding(BackGroundImageSetActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, and the message names the
    // field.
    target.mIpvHippius = Utils.findRequiredViewAsType(source, R.id.ipv_hippius, "field 'mIpvHippius'", ImagePikerView.class);
    target.ipv_default = Utils.findRequiredViewAsType(source, R.id.ipv_default, "field 'ipv_default'", ImagePikerView.class);
    target.mBackGroundImg = Utils.findRequiredViewAsType(source, R.id.iv_backgroumd, "field 'mBackGroundImg'", ImageView.class);
    target.headerBar = Utils.findRequiredViewAsType(source, R.id.contact_headBar, "field 'headerBar'", HeaderBar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvName'", TextView.class);
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar_photo, "field 'ivAvatar'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rlv_other_bg, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackGroundImageSetActivity target = this.target;
    // Guards against a second unbind, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIpvHippius = null;
    target.ipv_default = null;
    target.mBackGroundImg = null;
    target.headerBar = null;
    target.tvName = null;
    target.tvCompany = null;
    target.tvPosition = null;
    target.ivAvatar = null;
    target.recyclerView = null;
  }
}
