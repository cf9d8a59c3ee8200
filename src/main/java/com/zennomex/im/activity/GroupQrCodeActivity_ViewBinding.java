/*
 * Butter Knife binding for GroupQrCodeActivity. The constructor finds each required view under the
 * source root, writes it into the activity's fields, and attaches debounced click listeners that
 * call onSaveToLocal and onShareClick. unbind reverses this: it nulls the fields and detaches both
 * listeners. A second unbind call throws.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.im.R;

public class GroupQrCodeActivity_ViewBinding implements Unbinder {
  private GroupQrCodeActivity target;

  /**
   * Kept so unbind can remove the listener it set.
   */
  private View viewSaveToLocal;

  private View viewShare;

  @UiThread
  public GroupQrCodeActivity_ViewBinding(GroupQrCodeActivity target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupQrCodeActivity_ViewBinding(final GroupQrCodeActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or the view has another type. The quoted field name goes into the
    // error message.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.ivQRCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQRCode'", ImageView.class);
    target.rltQRCode = Utils.findRequiredViewAsType(source, R.id.rlt_qr_code, "field 'rltQRCode'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_save_to_local, "method 'onSaveToLocal'");
    viewSaveToLocal = view;
    // The debouncing listener drops a click that follows another too closely, so a double tap
    // cannot start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveToLocal(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onShareClick'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupQrCodeActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.ivImage = null;
    target.tvName = null;
    target.tvNum = null;
    target.ivQRCode = null;
    target.rltQRCode = null;

    // Detaching the listeners drops the anonymous classes that hold the activity.
    viewSaveToLocal.setOnClickListener(null);
    viewSaveToLocal = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
