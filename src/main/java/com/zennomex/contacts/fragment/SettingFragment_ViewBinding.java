/*
 * Connects SettingFragment to its inflated layout: the constructor finds the language label, four
 * setting rows, two dividers and the logout view, stores seven of them in the fragment's fields
 * and attaches click handlers to five. The logout view has no fragment field and is kept only in
 * view2131493100 so its listener can be removed. unbind clears the fields first, then each stored
 * view's listener.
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

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  private View view2131493187;

  private View view2131493176;

  private View view2131493178;

  private View view2131493169;

  private View view2131493100;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // Lookup throws IllegalStateException when the layout lacks the id or the view has the wrong
    // type, so the layout and these fields must stay in step.
    target.tvCurrentLanguage = Utils.findRequiredViewAsType(source, R.id.tv_current_language, "field 'tvCurrentLanguage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlt_safe, "field 'rltSafe' and method 'onSafeClick'");
    target.rltSafe = Utils.castView(view, R.id.rlt_safe, "field 'rltSafe'", RelativeLayout.class);
    view2131493187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSafeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_information, "field 'rltInformation' and method 'onInformationClick'");
    target.rltInformation = Utils.castView(view, R.id.rlt_information, "field 'rltInformation'", RelativeLayout.class);
    view2131493176 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInformationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_language, "field 'rltLanguage' and method 'onLanguageChange'");
    target.rltLanguage = Utils.castView(view, R.id.rlt_language, "field 'rltLanguage'", RelativeLayout.class);
    view2131493178 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLanguageChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_clear_cache, "field 'rltClearCache' and method 'onClearCache'");
    target.rltClearCache = Utils.castView(view, R.id.rlt_clear_cache, "field 'rltClearCache'", RelativeLayout.class);
    view2131493169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClearCache takes the clicked view, so p0 is forwarded; the other handlers take no
        // argument.
        target.onClearCache(p0);
      }
    });
    // Dividers only need the View type, so findRequiredView is used without a cast.
    target.vBorder1 = Utils.findRequiredView(source, R.id.view_border_1, "field 'vBorder1'");
    target.vBorder2 = Utils.findRequiredView(source, R.id.view_border_2, "field 'vBorder2'");
    // No field is bound here; the description names only the method for the error message.
    view = Utils.findRequiredView(source, R.id.ll_logout, "method 'onLogout'");
    view2131493100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // this.target is nulled before the fields, so calling unbind twice fails here rather than
    // touching an already cleared fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCurrentLanguage = null;
    target.rltSafe = null;
    target.rltInformation = null;
    target.rltLanguage = null;
    target.rltClearCache = null;
    target.vBorder1 = null;
    target.vBorder2 = null;

    // Each stored click view drops its listener, which holds the fragment, before the reference
    // itself is cleared.
    view2131493187.setOnClickListener(null);
    view2131493187 = null;
    view2131493176.setOnClickListener(null);
    view2131493176 = null;
    view2131493178.setOnClickListener(null);
    view2131493178 = null;
    view2131493169.setOnClickListener(null);
    view2131493169 = null;
    view2131493100.setOnClickListener(null);
    view2131493100 = null;
  }
}
