/*
 * Wires AppSearchActivity's views and three callbacks from a view tree. A tap on tv_delete calls
 * onHistoryClean, every text change in edt_search calls onSearchChanged, and a tap on tv_cancel
 * calls onCancelClick. The views that received listeners, and the text watcher, are kept in fields
 * so unbind can detach them after it nulls the activity's fields.
 */
package com.zennomex.applications.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.applications.R;
import com.zennomex.baselibrary.widget.EmptyView;

public class AppSearchActivity_ViewBinding implements Unbinder {
  private AppSearchActivity target;

  /**
   * These references exist only so unbind can remove the listeners attached below.
   */
  private View tvDeleteView;
  private View edtSearchView;
  private TextWatcher edtSearchWatcher;
  private View tvCancelView;

  @UiThread
  public AppSearchActivity_ViewBinding(AppSearchActivity target) {
    // The decor view is the root, so the whole window is searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppSearchActivity_ViewBinding(final AppSearchActivity target, View source) {
    this.target = target;

    View view;
    target.rltBar = Utils.findRequiredViewAsType(source, R.id.rlt_bar, "field 'rltBar'", RelativeLayout.class);
    target.tvHotSearch = Utils.findRequiredViewAsType(source, R.id.tv_hot_search, "field 'tvHotSearch'", TextView.class);
    target.tvSearchHistory = Utils.findRequiredViewAsType(source, R.id.tv_search_history, "field 'tvSearchHistory'", TextView.class);
    // The plain View is kept for the click listener and for unbind, and castView then gives the
    // typed field.
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onHistoryClean'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The click is passed to onHistoryClean, which takes no argument.
        target.onHistoryClean();
      }
    });
    target.rcvHotHistory = Utils.findRequiredViewAsType(source, R.id.rcv_hot_search, "field 'rcvHotHistory'", RecyclerView.class);
    target.rcvSearchHistory = Utils.findRequiredViewAsType(source, R.id.rcv_search_history, "field 'rcvSearchHistory'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.edt_search, "field 'edtSearch' and method 'onSearchChanged'");
    target.edtSearch = Utils.castView(view, R.id.edt_search, "field 'edtSearch'", EditText.class);
    edtSearchView = view;
    // Only afterTextChanged forwards to the activity, and the other two callbacks do nothing.
    edtSearchWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onSearchChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(edtSearchWatcher);
    target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
    target.rcvApps = Utils.findRequiredViewAsType(source, R.id.rcv_apps, "field 'rcvApps'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    // tv_cancel has no field, so only its click listener is set.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancelClick'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSearchActivity target = this.target;
    // Calling unbind twice throws, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rltBar = null;
    target.tvHotSearch = null;
    target.tvSearchHistory = null;
    target.tvDelete = null;
    target.rcvHotHistory = null;
    target.rcvSearchHistory = null;
    target.edtSearch = null;
    target.llHistory = null;
    target.rcvApps = null;
    target.emptyView = null;

    // Detaching the listeners stops clicks and text edits from reaching the activity once it is
    // unbound.
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    ((TextView) edtSearchView).removeTextChangedListener(edtSearchWatcher);
    edtSearchWatcher = null;
    edtSearchView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
