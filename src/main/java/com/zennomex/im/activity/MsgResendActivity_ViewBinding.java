/*
 * Connects MsgResendActivity's annotated fields and handlers to its views and undoes that on
 * unbind. The constructor looks up each required view under the given root and assigns it to the
 * activity, then wires rlt_new clicks to onNewClick and edt_search edits to onTextChanged. unbind
 * clears all of it and can run only once.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.baselibrary.widget.SearchBar;
import com.zennomex.im.R;

public class MsgResendActivity_ViewBinding implements Unbinder {
  private MsgResendActivity target;

  private View view2131493222;

  private View view2131492961;

  private TextWatcher view2131492961TextWatcher;

  @UiThread
  public MsgResendActivity_ViewBinding(MsgResendActivity target) {
    // With no root given, the activity's window decor view is the source, so lookups search the
    // whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgResendActivity_ViewBinding(final MsgResendActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field when the id is missing or the view has
    // another type.
    target.rcyList = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcyList'", RecyclerView.class);
    target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
    target.lytMulSearch = Utils.findRequiredViewAsType(source, R.id.rlt_mul_search, "field 'lytMulSearch'", LinearLayout.class);
    target.lytOutContainer = Utils.findRequiredViewAsType(source, R.id.lyt_out_container, "field 'lytOutContainer'", LinearLayout.class);
    target.lytHeaderContainer = Utils.findRequiredViewAsType(source, R.id.lyt_header_container, "field 'lytHeaderContainer'", LinearLayout.class);
    target.hsv = Utils.findRequiredViewAsType(source, R.id.hsv, "field 'hsv'", HorizontalScrollView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rlt_new, "method 'onNewClick'");
    // The clicked view is kept so unbind can remove its listener.
    view2131493222 = view;
    // The debouncing listener drops rapid repeat clicks, so one burst of taps calls onNewClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edt_search, "method 'onTextChanged'");
    view2131492961 = view;
    // Only afterTextChanged forwards, matching the AFTER_TEXT_CHANGED callback on the activity;
    // the watcher is kept in a field so unbind can remove that exact instance.
    view2131492961TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131492961TextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgResendActivity target = this.target;
    // target doubles as the bound flag, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields drops the activity's references to its views after unbinding.
    target.rcyList = null;
    target.headerBar = null;
    target.searchBar = null;
    target.lytMulSearch = null;
    target.lytOutContainer = null;
    target.lytHeaderContainer = null;
    target.hsv = null;
    target.ivSearch = null;

    view2131493222.setOnClickListener(null);
    view2131493222 = null;
    ((TextView) view2131492961).removeTextChangedListener(view2131492961TextWatcher);
    view2131492961TextWatcher = null;
    view2131492961 = null;
  }
}
