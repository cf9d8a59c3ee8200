/*
 * Connects LoginA1Fragment to its inflated layout. The constructor looks up each bound view in
 * source, assigns it to the fragment's field, and attaches listeners that forward text changes,
 * clicks and the checkbox state to the fragment's handlers. Every view that gets a listener is
 * also kept in a field here, so unbind can detach that same listener later. unbind may run once:
 * after it, the fragment's view fields are null and no handler fires, and a second call throws.
 */
package com.zennomex.loginupdatelibrary.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.loginupdatelibrary.R;

public class LoginA1Fragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null and uses that to detect a repeated call.
   */
  private LoginA1Fragment target;

  /**
   * Views that carry listeners, kept beside the two text watchers so unbind can remove those exact
   * watcher instances.
   */
  private View view2131492965;
  private TextWatcher view2131492965TextWatcher;
  private View view2131492974;
  private TextWatcher view2131492974TextWatcher;
  private View view2131492914;
  private View view2131493255;
  private View view2131493271;
  private View view2131493083;
  private View view2131493085;
  private View view2131493084;
  private View view2131493042;
  private View view2131493058;
  private View view2131492920;

  /**
   * Uses ButterKnife's required lookups, which throw if a view is missing or of the wrong type;
   * the quoted text names the field and handler in that error.
   */
  @UiThread
  public LoginA1Fragment_ViewBinding(final LoginA1Fragment target, View source) {
    this.target = target;

    View view;
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tvPassword'", TextView.class);
    // The account field is assigned to the fragment and also given a watcher, so the same view is
    // kept for later removal.
    view = Utils.findRequiredView(source, R.id.et_account, "field 'edtAccount' and method 'onAccountChanged'");
    target.edtAccount = Utils.castView(view, R.id.et_account, "field 'edtAccount'", EditText.class);
    view2131492965 = view;
    // Only afterTextChanged forwards, which matches the AFTER_TEXT_CHANGED callback declared on
    // the fragment's handler; the other two methods are empty.
    view2131492965TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onAccountChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(view2131492965TextWatcher);
    // Password field, wired the same way as the account field but forwarding to onPasswordChanged.
    view = Utils.findRequiredView(source, R.id.et_password, "field 'edtPassword' and method 'onPasswordChanged'");
    target.edtPassword = Utils.castView(view, R.id.et_password, "field 'edtPassword'", EditText.class);
    view2131492974 = view;
    view2131492974TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onPasswordChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(view2131492974TextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onLogin'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    view2131492914 = view;
    // The debouncing listener drops rapid repeat clicks, and the fragment also disables the
    // button, so one tap yields at most one login call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogin(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword' and method 'onForgetPassword'");
    target.tvForgetPassword = Utils.castView(view, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
    view2131493255 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgetPassword(v);
      }
    });
    // Views without handlers are only looked up and assigned, so unbind only nulls their fragment
    // fields.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_image_logo, "field 'ivLogo'", ImageView.class);
    target.tvWelcomeMsg = Utils.findRequiredViewAsType(source, R.id.tv_welcome_msg, "field 'tvWelcomeMsg'", TextView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mRootView'", RelativeLayout.class);
    // onRegister takes no argument, so the clicked view is not passed on, unlike onLogin and
    // onForgetPassword.
    view = Utils.findRequiredView(source, R.id.tv_regist_account, "field 'tvRegist' and method 'onRegister'");
    target.tvRegist = Utils.castView(view, R.id.tv_regist_account, "field 'tvRegist'", TextView.class);
    view2131493271 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegister();
      }
    });
    // Each third-party icon forwards to its own sign-in method on the fragment.
    view = Utils.findRequiredView(source, R.id.login_iv_qq, "field 'ivLoginQQ' and method 'loginByQQ'");
    target.ivLoginQQ = Utils.castView(view, R.id.login_iv_qq, "field 'ivLoginQQ'", ImageView.class);
    view2131493083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginByQQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_iv_weixin, "field 'ivLoginWeChat' and method 'loginByWeChat'");
    target.ivLoginWeChat = Utils.castView(view, R.id.login_iv_weixin, "field 'ivLoginWeChat'", ImageView.class);
    view2131493085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginByWeChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_iv_weibo, "field 'ivLoginWeibo' and method 'loginByWeiBo'");
    target.ivLoginWeibo = Utils.castView(view, R.id.login_iv_weibo, "field 'ivLoginWeibo'", ImageView.class);
    view2131493084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginByWeiBo();
      }
    });
    target.tvOtherLogin = Utils.findRequiredViewAsType(source, R.id.tv_other_login, "field 'tvOtherLogin'", TextView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.llThirdPartyLogin = Utils.findRequiredViewAsType(source, R.id.ll_third_party_login, "field 'llThirdPartyLogin'", LinearLayout.class);
    // Clear buttons forward to handlers that empty their field, which in turn fires that field's
    // watcher.
    view = Utils.findRequiredView(source, R.id.iv_account_cancel, "field 'ivAccountCancel' and method 'onEditAccountCancel'");
    target.ivAccountCancel = Utils.castView(view, R.id.iv_account_cancel, "field 'ivAccountCancel'", ImageView.class);
    view2131493042 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditAccountCancel(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_password_cancel, "field 'ivPasswordCancel' and method 'onPasswordCancel'");
    target.ivPasswordCancel = Utils.castView(view, R.id.iv_password_cancel, "field 'ivPasswordCancel'", ImageView.class);
    view2131493058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPasswordCancel(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_pwd_hide_show, "field 'checkBoxHideShow' and method 'onPasswordHideShow'");
    target.checkBoxHideShow = Utils.castView(view, R.id.cb_pwd_hide_show, "field 'checkBoxHideShow'", CheckBox.class);
    view2131492920 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onPasswordHideShow(isChecked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginA1Fragment target = this.target;
    // A second call finds target already null and throws instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the view tree once the views are gone.
    target.tvAccount = null;
    target.tvPassword = null;
    target.edtAccount = null;
    target.edtPassword = null;
    target.btnLogin = null;
    target.tvForgetPassword = null;
    target.ivLogo = null;
    target.tvWelcomeMsg = null;
    target.mRootView = null;
    target.tvRegist = null;
    target.ivLoginQQ = null;
    target.ivLoginWeChat = null;
    target.ivLoginWeibo = null;
    target.tvOtherLogin = null;
    target.llContainer = null;
    target.llThirdPartyLogin = null;
    target.ivAccountCancel = null;
    target.ivPasswordCancel = null;
    target.checkBoxHideShow = null;

    ((TextView) view2131492965).removeTextChangedListener(view2131492965TextWatcher);
    view2131492965TextWatcher = null;
    view2131492965 = null;
    ((TextView) view2131492974).removeTextChangedListener(view2131492974TextWatcher);
    view2131492974TextWatcher = null;
    view2131492974 = null;
    // Setting each click listener to null removes the debouncing listener, so no handler runs on
    // the unbound fragment.
    view2131492914.setOnClickListener(null);
    view2131492914 = null;
    view2131493255.setOnClickListener(null);
    view2131493255 = null;
    view2131493271.setOnClickListener(null);
    view2131493271 = null;
    view2131493083.setOnClickListener(null);
    view2131493083 = null;
    view2131493085.setOnClickListener(null);
    view2131493085 = null;
    view2131493084.setOnClickListener(null);
    view2131493084 = null;
    view2131493042.setOnClickListener(null);
    view2131493042 = null;
    view2131493058.setOnClickListener(null);
    view2131493058 = null;
    ((CompoundButton) view2131492920).setOnCheckedChangeListener(null);
    view2131492920 = null;
  }
}
