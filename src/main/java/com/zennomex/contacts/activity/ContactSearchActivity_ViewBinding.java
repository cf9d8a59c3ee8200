/*
 * Connects a ContactSearchActivity's view fields to views found by id under a root view, and
 * routes the search box's text edits and two text-view clicks to the activity's handler methods.
 * The constructor looks up each required view, keeps the views that carry listeners in its own
 * fields, and attaches a TextWatcher and debouncing click listeners. unbind reverses this using
 * those kept references. The one-argument constructor searches the window's decor view, so the
 * activity's layout must already be set, and unbind may run only once per binding.
 */
package com.zennomex.contacts.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.contacts.R;

public class ContactSearchActivity_ViewBinding implements Unbinder {
  private ContactSearchActivity target;

  /**
   * Kept here because unbind clears the activity's field before detaching the watcher, and needs
   * the same view the watcher was added to.
   */
  private View view2131492978;

  private TextWatcher view2131492978TextWatcher;

  private View view2131493289;

  private View view2131493277;

  @UiThread
  public ContactSearchActivity_ViewBinding(ContactSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactSearchActivity_ViewBinding(final ContactSearchActivity target, View source) {
    this.target = target;

    View view;
    target.rltBar = Utils.findRequiredViewAsType(source, R.id.rlt_bar, "field 'rltBar'", RelativeLayout.class);
    // One lookup serves both the field and the watcher, so the view is cast for the field but kept
    // uncast for unbinding.
    view = Utils.findRequiredView(source, R.id.edt_search, "field 'edtSearch' and method 'onSearchChanged'");
    target.edtSearch = Utils.castView(view, R.id.edt_search, "field 'edtSearch'", EditText.class);
    view2131492978 = view;
    // Only afterTextChanged forwards, passing the finished Editable, so onSearchChanged runs once
    // per edit with the text already changed; the other two callbacks are left empty.
    view2131492978TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onSearchChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(view2131492978TextWatcher);
    target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
    target.rcvSearchHistory = Utils.findRequiredViewAsType(source, R.id.rcv_search_history, "field 'rcvSearchHistory'", RecyclerView.class);
    target.rcvList = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcvList'", RecyclerView.class);
    target.borderTop = Utils.findRequiredView(source, R.id.border_top, "field 'borderTop'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    // The delete and cancel views are only click targets with no activity field, so the binding's
    // own fields are the only references to them.
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onDeleteClick'");
    view2131493289 = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so onDeleteClick is not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancelClick'");
    view2131493277 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSearchActivity target = this.target;
    // target is cleared on the first call, so a second unbind fails here instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rltBar = null;
    target.edtSearch = null;
    target.llHistory = null;
    target.rcvSearchHistory = null;
    target.rcvList = null;
    target.borderTop = null;
    target.progressBar = null;
    target.ivSearch = null;
    target.emptyView = null;

    ((TextView) view2131492978).removeTextChangedListener(view2131492978TextWatcher);
    view2131492978TextWatcher = null;
    view2131492978 = null;

    view2131493289.setOnClickListener(null);
    view2131493289 = null;
    view2131493277.setOnClickListener(null);
    view2131493277 = null;
  }
}
