/*
 * Binds thirteen view fields of MsgListActivity and attaches its handlers. Five views get
 * debounced click listeners: the to-top row, the new-message-count row, the menu icon, the send
 * text and the keyboard icon. The input field gets three listeners: editor action, text watcher
 * and touch. Each view with a listener is also stored in a private field, so unbind can remove
 * exactly what was attached here, including the same TextWatcher instance. unbind clears the
 * target's fields, then the listeners, and throws on a second call.
 */
package com.zennomex.messages.activity;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.messages.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MsgListActivity_ViewBinding implements Unbinder {
  private MsgListActivity target;

  /**
   * These fields hold the views whose listeners must be removed on unbind; ivKeyboardView is the
   * only reference to that view, because the activity has no field for it.
   */
  private View llToTopMsgView;
  private View rltNewMsgNumView;
  private View edtInputView;
  /**
   * Kept because removeTextChangedListener needs the exact instance that was added.
   */
  private TextWatcher edtInputTextWatcher;
  private View ivMenuView;
  private View tvSendView;
  private View ivKeyboardView;

  @UiThread
  public MsgListActivity_ViewBinding(MsgListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The lint warning is suppressed because a touch listener is set on the input below without a
   * performClick call.
   */
  @SuppressLint("ClickableViewAccessibility") @UiThread
  public MsgListActivity_ViewBinding(final MsgListActivity target, View source) {
    this.target = target;

    View view;
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
    target.rcvMsg = Utils.findRequiredViewAsType(source, R.id.rcv_msg, "field 'rcvMsg'", RecyclerView.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_to_top_msg, "field 'llToTopMsg' and method 'on2TopUnReadMsg'");
    target.llToTopMsg = Utils.castView(view, R.id.ll_to_top_msg, "field 'llToTopMsg'", LinearLayout.class);
    llToTopMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on2TopUnReadMsg();
      }
    });
    target.tvNumNewMsg = Utils.findRequiredViewAsType(source, R.id.tv_num_new_msg, "field 'tvNumNewMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlt_new_msg_num, "field 'rltNewMsgNum' and method 'onRltNewMsgNum'");
    target.rltNewMsgNum = Utils.castView(view, R.id.rlt_new_msg_num, "field 'rltNewMsgNum'", RelativeLayout.class);
    rltNewMsgNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRltNewMsgNum();
      }
    });
    target.tvNewMsgNumTip = Utils.findRequiredViewAsType(source, R.id.tv_new_msg_num, "field 'tvNewMsgNumTip'", TextView.class);
    target.llBottomMenu = Utils.findRequiredViewAsType(source, R.id.ll_bottom_menu, "field 'llBottomMenu'", LinearLayout.class);
    target.llBottomInput = Utils.findRequiredViewAsType(source, R.id.ll_bottom_input, "field 'llBottomInput'", LinearLayout.class);
    // The same EditText gets three listeners: editor action to onMsgSendClick, text changes to
    // onTextChanged, and touch to onTouchEvent.
    view = Utils.findRequiredView(source, R.id.edt_input, "field 'edtInput', method 'onMsgSendClick', method 'onTextChanged', and method 'onTouchEvent'");
    target.edtInput = Utils.castView(view, R.id.edt_input, "field 'edtInput'", EditText.class);
    edtInputView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The activity's return value tells the EditText whether it consumed the editor action.
        return target.onMsgSendClick(p0, p1, p2);
      }
    });
    // Only afterTextChanged forwards to the activity; the other two callbacks do nothing.
    edtInputTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(edtInputTextWatcher);
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // When the activity returns true, the touch is consumed and the EditText does not handle
        // it itself.
        return target.onTouchEvent(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'ivMenu' and method 'onMenuClick'");
    target.ivMenu = Utils.castView(view, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    ivMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
    target.llMenuContainer = Utils.findRequiredViewAsType(source, R.id.ll_menu_container, "field 'llMenuContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onSendText'");
    target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
    tvSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendText(p0);
      }
    });
    // Bound only for its click, so the view is kept here and not on the activity.
    view = Utils.findRequiredView(source, R.id.iv_keyboard, "method 'onKeyboardClick'");
    ivKeyboardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgListActivity target = this.target;
    // A second unbind call reaches this with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh = null;
    target.headerBar = null;
    target.rcvMsg = null;
    target.llToTopMsg = null;
    target.tvNumNewMsg = null;
    target.rltNewMsgNum = null;
    target.tvNewMsgNumTip = null;
    target.llBottomMenu = null;
    target.llBottomInput = null;
    target.edtInput = null;
    target.ivMenu = null;
    target.llMenuContainer = null;
    target.tvSend = null;

    // Listeners are removed through the stored view references, which still hold the views after
    // the target's fields are cleared.
    llToTopMsgView.setOnClickListener(null);
    llToTopMsgView = null;
    rltNewMsgNumView.setOnClickListener(null);
    rltNewMsgNumView = null;
    ((TextView) edtInputView).setOnEditorActionListener(null);
    ((TextView) edtInputView).removeTextChangedListener(edtInputTextWatcher);
    edtInputTextWatcher = null;
    // The input is fully detached from its editor-action, text and touch listeners before its
    // reference is dropped.
    edtInputView.setOnTouchListener(null);
    edtInputView = null;
    ivMenuView.setOnClickListener(null);
    ivMenuView = null;
    tvSendView.setOnClickListener(null);
    tvSendView = null;
    ivKeyboardView.setOnClickListener(null);
    ivKeyboardView = null;
  }
}
