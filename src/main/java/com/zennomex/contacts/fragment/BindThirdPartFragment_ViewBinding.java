/*
 * Binds BindThirdPartFragment's three row containers and three labels by id. Each row's click goes
 * to its handler along with the clicked view. Rows are first found as plain views, so one lookup
 * serves both the RelativeLayout cast and the listener. unbind nulls the six fields and detaches
 * the three listeners, and it throws if called again.
 */
package com.zennomex.contacts.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.contacts.R;

public class BindThirdPartFragment_ViewBinding implements Unbinder {
  private BindThirdPartFragment target;

  /**
   * One reference per clickable row, kept only so unbind can remove its listener.
   */
  private View rltQQView;

  private View rltWeChatView;

  private View rltWeiBoView;

  @UiThread
  public BindThirdPartFragment_ViewBinding(final BindThirdPartFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and castView fails when the view is not a
    // RelativeLayout. The description string names the field and method in that failure.
    view = Utils.findRequiredView(source, R.id.rlt_qq, "field 'rltQQ' and method 'onQQClick'");
    target.rltQQ = Utils.castView(view, R.id.rlt_qq, "field 'rltQQ'", RelativeLayout.class);
    rltQQView = view;
    // The debouncing listener drops rapid repeat taps, which would otherwise open two
    // authorization or unlink flows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQQClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_wechat, "field 'rltWeChat' and method 'onWechatClick'");
    target.rltWeChat = Utils.castView(view, R.id.rlt_wechat, "field 'rltWeChat'", RelativeLayout.class);
    rltWeChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWechatClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_weibo, "field 'rltWeiBo' and method 'onWeiboClick'");
    target.rltWeiBo = Utils.castView(view, R.id.rlt_weibo, "field 'rltWeiBo'", RelativeLayout.class);
    rltWeiBoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeiboClick(p0);
      }
    });
    // The labels take no listener, so a typed lookup is enough.
    target.tvQQ = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tvQQ'", TextView.class);
    target.tvWeChat = Utils.findRequiredViewAsType(source, R.id.tv_wechat, "field 'tvWeChat'", TextView.class);
    target.tvWeibo = Utils.findRequiredViewAsType(source, R.id.tv_weibo, "field 'tvWeibo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindThirdPartFragment target = this.target;
    // Clearing target first makes a repeated unbind throw rather than touch nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rltQQ = null;
    target.rltWeChat = null;
    target.rltWeiBo = null;
    target.tvQQ = null;
    target.tvWeChat = null;
    target.tvWeibo = null;

    rltQQView.setOnClickListener(null);
    rltQQView = null;
    rltWeChatView.setOnClickListener(null);
    rltWeChatView = null;
    rltWeiBoView.setOnClickListener(null);
    rltWeiBoView = null;
  }
}
