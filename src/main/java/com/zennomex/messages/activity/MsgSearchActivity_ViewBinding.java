/*
 * Binds seven view fields of MsgSearchActivity and wires three handlers. A TextWatcher on the
 * search box forwards afterTextChanged to onTextChanged. Debounced click listeners on the delete
 * and cancel texts route to onDelete and onCancelClick. The views with listeners, and the watcher,
 * are kept so unbind can remove them; unbind clears the target's fields, then the listeners, and
 * throws if called again.
 */
package com.zennomex.messages.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.messages.R;

public class MsgSearchActivity_ViewBinding implements Unbinder {
  private MsgSearchActivity target;

  /**
   * The delete and cancel views have no field on the activity, so these fields are the only
   * references unbind can use to detach their listeners.
   */
  private View edtSearchView;
  /**
   * Kept because removeTextChangedListener needs the same instance that was added.
   */
  private TextWatcher edtSearchTextWatcher;
  private View tvDeleteView;
  private View tvCancelView;

  @UiThread
  public MsgSearchActivity_ViewBinding(MsgSearchActivity target) {
    // With only the activity given, views are searched from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgSearchActivity_ViewBinding(final MsgSearchActivity target, View source) {
    this.target = target;

    View view;
    target.tabMenu = Utils.findRequiredViewAsType(source, R.id.tab_menu, "field 'tabMenu'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    // One lookup serves both the field and the watcher; castView then checks that the view is an
    // EditText.
    view = Utils.findRequiredView(source, R.id.edt_search, "field 'edtSearch' and method 'onTextChanged'");
    target.edtSearch = Utils.castView(view, R.id.edt_search, "field 'edtSearch'", EditText.class);
    edtSearchView = view;
    // Only afterTextChanged forwards; it drives the activity's history toggle and delayed search
    // on every edit, including setText calls.
    edtSearchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable Editable) {
        target.onTextChanged(Editable);
      }
    };
    ((TextView) view).addTextChangedListener(edtSearchTextWatcher);
    target.rcvSearchHistory = Utils.findRequiredViewAsType(source, R.id.rcv_search_history, "field 'rcvSearchHistory'", RecyclerView.class);
    target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    // Each lookup throws with the quoted description if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onDelete'");
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelete(p0);
      }
    });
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
    MsgSearchActivity target = this.target;
    // Nulling the target first makes any later call fail here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabMenu = null;
    target.viewPager = null;
    target.edtSearch = null;
    target.rcvSearchHistory = null;
    target.llHistory = null;
    target.progressBar = null;
    target.ivSearch = null;

    ((TextView) edtSearchView).removeTextChangedListener(edtSearchTextWatcher);
    edtSearchTextWatcher = null;
    edtSearchView = null;
    // Clearing the click listeners drops the anonymous classes' captured references to the
    // activity.
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
