/*
 * Connects ValueUpdateActivity's views to the inflated layout and forwards text changes in the
 * name field to onTextChanged. The watcher and its view are kept so that unbind can remove the
 * watcher after it clears the activity's fields.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.R;

public class ValueUpdateActivity_ViewBinding implements Unbinder {
  private ValueUpdateActivity target;

  private View edtValueView;
  private TextWatcher edtValueTextWatcher;

  @UiThread
  public ValueUpdateActivity_ViewBinding(ValueUpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ValueUpdateActivity_ViewBinding(final ValueUpdateActivity target, View source) {
    this.target = target;

    View view;
    target.tvKey = Utils.findRequiredViewAsType(source, R.id.tv_key, "field 'tvKey'", TextView.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    // edt_update_value is looked up once and used for both the field cast and the text watcher.
    view = Utils.findRequiredView(source, R.id.edt_update_value, "field 'edtValue' and method 'onTextChanged'");
    target.edtValue = Utils.castView(view, R.id.edt_update_value, "field 'edtValue'", EditText.class);
    edtValueView = view;
    // Only afterTextChanged is forwarded, with the Editable that the activity reads and may reset.
    edtValueTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(edtValueTextWatcher);
    target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ValueUpdateActivity target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvKey = null;
    target.ivClear = null;
    target.edtValue = null;
    target.headerBar = null;

    ((TextView) edtValueView).removeTextChangedListener(edtValueTextWatcher);
    // The watcher is removed just above, before these references are dropped, so the EditText no
    // longer calls into the activity.
    edtValueTextWatcher = null;
    edtValueView = null;
  }
}
