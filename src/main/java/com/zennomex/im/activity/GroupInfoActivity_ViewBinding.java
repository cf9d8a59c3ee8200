/*
 * Wires GroupInfoActivity to its layout. The constructor finds each view by id under a source view
 * (the window's decor view by default), casts it and stores it in the activity's field. For
 * clickable views, click attaches a debounced listener that calls the activity's handler. Every
 * view given a listener is kept in clickViews so unbind can detach it. unbind nulls each field it
 * set and may run once; a second call throws.
 */
package com.zennomex.im.activity;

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
import com.zennomex.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds GroupInfoActivity's views and routes its clicks, as its @BindView and @OnClick declare.
 */
public class GroupInfoActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that is how a repeated unbind is detected.
   */
  private GroupInfoActivity target;

  /**
   * Views that received a listener, for unbind to clear.
   */
  private final List<View> clickViews = new ArrayList<>();

  @UiThread
  public GroupInfoActivity_ViewBinding(GroupInfoActivity target) {
    // The decor view contains the whole window layout, so every id can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupInfoActivity_ViewBinding(final GroupInfoActivity target, View source) {
    this.target = target;

    // click returns the view it wired, so one lookup serves both the listener and the field.
    target.ivImage = Utils.castView(click(source, R.id.iv_image, target::onAvatarClick), R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvGroupName = Utils.castView(click(source, R.id.tv_group_name, target::onGroupNameClick), R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.tvGroupNum = Utils.findRequiredViewAsType(source, R.id.tv_group_num, "field 'tvGroupNum'", TextView.class);
    target.llGroupMemberContainer = Utils.findRequiredViewAsType(source, R.id.ll_group_member_container, "field 'llGroupMemberContainer'", LinearLayout.class);
    target.switchTop = Utils.findRequiredViewAsType(source, R.id.switch_top, "field 'switchTop'", SwitchView.class);
    target.switchNoDisturb = Utils.findRequiredViewAsType(source, R.id.switch_no_disturb, "field 'switchNoDisturb'", SwitchView.class);
    target.switchToContact = Utils.findRequiredViewAsType(source, R.id.switch_to_contact, "field 'switchToContact'", SwitchView.class);
    target.tvQuitGroup = Utils.findRequiredViewAsType(source, R.id.tv_quit_group, "field 'tvQuitGroup'", TextView.class);
    target.rltOpenInvite = Utils.findRequiredViewAsType(source, R.id.rlt_open_invite, "field 'rltOpenInvite'", RelativeLayout.class);
    target.switchOpenInvite = Utils.findRequiredViewAsType(source, R.id.switch_open_invite, "field 'switchOpenInvite'", SwitchView.class);
    target.rltPermissionHistory = Utils.findRequiredViewAsType(source, R.id.rlt_permission_history, "field 'rltPermissionHistory'", RelativeLayout.class);
    target.rltReGroup = Utils.castView(click(source, R.id.rlt_group_re_group, target::onGroupTransferClick), R.id.rlt_group_re_group, "field 'rltReGroup'", RelativeLayout.class);
    target.switchPermissionHistory = Utils.findRequiredViewAsType(source, R.id.switch_permission_history, "field 'switchPermissionHistory'", SwitchView.class);
    target.rltBanned = Utils.castView(click(source, R.id.rlt_group_banned, target::onBannedClick), R.id.rlt_group_banned, "field 'rltBanned'", RelativeLayout.class);
    target.lytBarcode = Utils.castView(click(source, R.id.lyt_barcode, target::onBarCodeClick), R.id.lyt_barcode, "field 'lytBarcode'", LinearLayout.class);
    // These views get a listener only; no field keeps them.
    click(source, R.id.rlt_group_bullet, target::onBulletClick);
    // onSearchClick takes no view, so a lambda adapts it to the listener.
    click(source, R.id.lyt_record, clicked -> target.onSearchClick());
    click(source, R.id.rlt_group_members, target::onGroupMembers);
    click(source, R.id.rlt_quit, target::onRltQuit);
  }

  /**
   * Throws if the id is absent, naming "method" in the message. The debouncing listener ignores
   * further clicks until the main thread has handled the first.
   */
  private View click(View source, int id, View.OnClickListener method) {
    View view = Utils.findRequiredView(source, id, "method");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        method.onClick(clicked);
      }
    });
    clickViews.add(view);
    return view;
  }

  @Override
  @CallSuper
  public void unbind() {
    // Cleared through a local copy so a second call finds null and throws.
    GroupInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.tvGroupName = null;
    target.tvGroupNum = null;
    target.llGroupMemberContainer = null;
    target.switchTop = null;
    target.switchNoDisturb = null;
    target.switchToContact = null;
    target.tvQuitGroup = null;
    target.rltOpenInvite = null;
    target.switchOpenInvite = null;
    target.rltPermissionHistory = null;
    target.rltReGroup = null;
    target.switchPermissionHistory = null;
    target.rltBanned = null;
    target.lytBarcode = null;

    // Detaching the listeners drops their references to the activity's handlers.
    for (View view : clickViews) view.setOnClickListener(null);
    clickViews.clear();
  }
}
