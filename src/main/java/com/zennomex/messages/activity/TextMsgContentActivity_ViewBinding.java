/*
 * Assigns the title, time, content and top views of TextMsgContentActivity from a root view, and
 * sets them back to null in unbind.
 */
package com.zennomex.messages.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.messages.R;

public class TextMsgContentActivity_ViewBinding implements Unbinder {
  private TextMsgContentActivity target;

  @UiThread
  public TextMsgContentActivity_ViewBinding(TextMsgContentActivity target) {
    // The decor view of the activity's window is the root searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextMsgContentActivity_ViewBinding(TextMsgContentActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has the wrong type, and the message
    // names the field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_msg_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    // viewTop is only needed as a plain View, so no type check is made for it.
    target.viewTop = Utils.findRequiredView(source, R.id.view_top, "field 'viewTop'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TextMsgContentActivity target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvTime = null;
    target.tvContent = null;
    target.viewTop = null;
  }
}
