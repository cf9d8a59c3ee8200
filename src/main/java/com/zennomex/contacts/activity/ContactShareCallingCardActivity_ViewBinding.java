/*
 * Connects ContactShareCallingCardActivity's view fields to views looked up by id and routes the
 * share button's clicks to getShareInfo. The constructor fills eight view fields and keeps the
 * button in view2131492921 so unbind can detach its listener after the target reference is
 * cleared. unbind nulls every field it set and throws if called again. The one-argument form
 * searches the window's decor view, so the activity's layout must already be set.
 */
package com.zennomex.contacts.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.RoundAngleImageView;
import com.zennomex.contacts.R;

public class ContactShareCallingCardActivity_ViewBinding implements Unbinder {
  private ContactShareCallingCardActivity target;

  private View view2131492921;

  @UiThread
  public ContactShareCallingCardActivity_ViewBinding(ContactShareCallingCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactShareCallingCardActivity_ViewBinding(final ContactShareCallingCardActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view is of another type,
    // naming the field in the message.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundAngleImageView.class);
    target.ckbCompany = Utils.findRequiredViewAsType(source, R.id.ckb_company, "field 'ckbCompany'", CheckBox.class);
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
    target.ckbPhone = Utils.findRequiredViewAsType(source, R.id.ckb_phone, "field 'ckbPhone'", CheckBox.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.ckbEmail = Utils.findRequiredViewAsType(source, R.id.ckb_email, "field 'ckbEmail'", CheckBox.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    // The button has no activity field, so this binding's field is the only reference to it.
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'getShareInfo'");
    view2131492921 = view;
    // Debouncing drops a second tap that arrives before the first is handled, so one press starts
    // at most one share request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getShareInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactShareCallingCardActivity target = this.target;
    // target is cleared on the first call, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.ivAvatar = null;
    target.ckbCompany = null;
    target.tvCompany = null;
    target.ckbPhone = null;
    target.tvPhone = null;
    target.ckbEmail = null;
    target.tvEmail = null;

    // Detaching the listener stops the button from holding a reference to the activity after
    // unbinding.
    view2131492921.setOnClickListener(null);
    view2131492921 = null;
  }
}
