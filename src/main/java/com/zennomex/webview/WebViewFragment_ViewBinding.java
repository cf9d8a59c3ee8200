/*
 * Binds the WebViewFragment's layout views into its fields when constructed with the fragment's
 * root view, and clears them on unbind. Each lookup is required, so a layout missing any listed id
 * fails at bind time with an error naming the field.
 */
package com.zennomex.webview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.baselibrary.widget.MyProgressBar;
import com.zennomex.baselibrary.widget.WarnView;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  @UiThread
  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_webView, "field 'mProgressBar'", MyProgressBar.class);
    target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
    target.warnView = Utils.findRequiredViewAsType(source, R.id.warn_view, "field 'warnView'", WarnView.class);
    // statusBar is taken as a plain View with no type check; the other views are cast to their
    // declared classes.
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBar'");
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.card_loading, "field 'loadingView'", CardView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewFragment target = this.target;
    // Nulling target first makes a second unbind throw; nulling the fields lets the fragment
    // release its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.mProgressBar = null;
    target.headerBar = null;
    target.warnView = null;
    target.statusBar = null;
    target.loadingView = null;
    target.ivImage = null;
  }
}
