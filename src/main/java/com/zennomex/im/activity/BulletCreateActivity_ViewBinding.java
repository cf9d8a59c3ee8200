/*
 * Binds the views of BulletCreateActivity's layout to the activity's fields and sends edits of the
 * bullet text box to the activity's onTextChanged. The constructor looks up each required view in
 * the source tree and casts it. It keeps the edit box and its TextWatcher so that unbind can
 * detach exactly that watcher. unbind may run only once.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.R;

public class BulletCreateActivity_ViewBinding implements Unbinder {
  private BulletCreateActivity target;

  private View edtBulletView;

  private TextWatcher edtBulletTextWatcher;

  @UiThread
  public BulletCreateActivity_ViewBinding(BulletCreateActivity target) {
    // Uses the window's decor view as the search root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BulletCreateActivity_ViewBinding(final BulletCreateActivity target, View source) {
    this.target = target;

    View view;
    target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
    view = Utils.findRequiredView(source, R.id.edt_bullet, "field 'edtBullet' and method 'onTextChanged'");
    target.edtBullet = Utils.castView(view, R.id.edt_bullet, "field 'edtBullet'", EditText.class);
    edtBulletView = view;
    // Only afterTextChanged forwards to the activity, so the activity receives the final Editable
    // once for each change.
    edtBulletTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(edtBulletTextWatcher);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BulletCreateActivity target = this.target;
    // target is cleared before the views are, so a second unbind call throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerBar = null;
    target.edtBullet = null;
    target.tvNum = null;

    ((TextView) edtBulletView).removeTextChangedListener(edtBulletTextWatcher);
    // The watcher was removed just above through the stored view. Dropping both references lets
    // the view and the activity be released.
    edtBulletTextWatcher = null;
    edtBulletView = null;
  }
}
