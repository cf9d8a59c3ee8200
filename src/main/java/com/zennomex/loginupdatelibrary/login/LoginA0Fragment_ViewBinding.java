/*
 * Wires LoginA0Fragment to its inflated layout. The constructor looks up each view by id in
 * source, stores it in the fragment's field and attaches listeners that forward text, click and
 * check events to the fragment's handler methods. Views that received a listener are also kept in
 * this object's own fields, so unbind can detach those listeners and null every reference. The
 * constructor must run before any handler can fire, and unbind may be called only once.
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

public class LoginA0Fragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private LoginA0Fragment target;

  /**
   * Each view and listener pair is kept so unbind can remove the same watcher or listener instance
   * it added. Views without listeners need no entry here.
   */
  private View accountView;
  private TextWatcher accountTextWatcher;
  private View passwordView;
  private TextWatcher passwordTextWatcher;
  private View loginView;
  private View forgetPasswordView;
  private View registView;
  private View qqView;
  private View weChatView;
  private View weiboView;
  private View accountCancelView;
  private View passwordCancelView;
  private View hideShowView;

  /**
   * Must run on the UI thread. findRequiredView and castView throw if an id is absent from source
   * or has the wrong type. A layout missing any of these views therefore fails here, not later
   * through a null field.
   */
  @UiThread
  public LoginA0Fragment_ViewBinding(final LoginA0Fragment target, View source) {
    this.target = target;

    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tvPassword'", TextView.class);
    View source2;
    // The description string is used only in the exception message when the lookup or cast fails.
    source2 = Utils.findRequiredView(source, R.id.et_account, "field 'edtAccount' and method 'onAccountChanged'");
    target.edtAccount = Utils.castView(source2, R.id.et_account, "field 'edtAccount'", EditText.class);
    accountView = source2;
    // Only afterTextChanged forwards, matching the AFTER_TEXT_CHANGED callback the fragment
    // requested. The other two callbacks do nothing.
    accountTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onAccountChanged(p0);
      }
    };
    ((TextView) source2).addTextChangedListener(accountTextWatcher);
    source2 = Utils.findRequiredView(source, R.id.et_password, "field 'edtPassword' and method 'onPasswordChanged'");
    target.edtPassword = Utils.castView(source2, R.id.et_password, "field 'edtPassword'", EditText.class);
    passwordView = source2;
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onPasswordChanged(p0);
      }
    };
    ((TextView) source2).addTextChangedListener(passwordTextWatcher);
    source2 = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onLogin'");
    target.btnLogin = Utils.castView(source2, R.id.btn_login, "field 'btnLogin'", Button.class);
    loginView = source2;
    // DebouncingOnClickListener drops further clicks until the current one's handling has been
    // posted back to the main thread, so a double tap calls onLogin once. Its flag is shared by
    // all such listeners, so tapping two of these buttons together delivers only the first.
    source2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin(p0);
      }
    });
    source2 = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword' and method 'onForgetPassword'");
    target.tvForgetPassword = Utils.castView(source2, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
    forgetPasswordView = source2;
    source2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgetPassword(p0);
      }
    });
    // Fields with no handler are looked up and cast in one step and need no cleanup entry.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_image_logo, "field 'ivLogo'", ImageView.class);
    target.tvWelcomeMsg = Utils.findRequiredViewAsType(source, R.id.tv_welcome_msg, "field 'tvWelcomeMsg'", TextView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mRootView'", RelativeLayout.class);
    source2 = Utils.findRequiredView(source, R.id.tv_regist_account, "field 'tvRegist' and method 'onRegister'");
    target.tvRegist = Utils.castView(source2, R.id.tv_regist_account, "field 'tvRegist'", TextView.class);
    registView = source2;
    source2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegister();
      }
    });
    source2 = Utils.findRequiredView(source, R.id.login_iv_qq, "field 'ivLoginQQ' and method 'loginByQQ'");
    target.ivLoginQQ = Utils.castView(source2, R.id.login_iv_qq, "field 'ivLoginQQ'", ImageView.class);
    qqView = source2;
    source2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginByQQ();
      }
    });
    source2 = Utils.findRequiredView(source, R.id.login_iv_weixin, "field 'ivLoginWeChat' and method 'loginByWeChat'");
    target.ivLoginWeChat = Utils.castView(source2, R.id.login_iv_weixin, "field 'ivLoginWeChat'", ImageView.class);
    weChatView = source2;
    source2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginByWeChat();
      }
    });
    source2 = Utils.findRequiredView(source, R.id.login_iv_weibo, "field 'ivLoginWeibo' and method 'loginByWeiBo'");
    target.ivLoginWeibo = Utils.castView(source2, R.id.login_iv_weibo, "field 'ivLoginWeibo'", ImageView.class);
    weiboView = source2;
    source2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginByWeiBo();
      }
    });
    target.tvOtherLogin = Utils.findRequiredViewAsType(source, R.id.tv_other_login, "field 'tvOtherLogin'", TextView.class);
    source2 = Utils.findRequiredView(source, R.id.iv_account_cancel, "field 'ivAccountCancel' and method 'onEditAccountCancel'");
    target.ivAccountCancel = Utils.castView(source2, R.id.iv_account_cancel, "field 'ivAccountCancel'", ImageView.class);
    accountCancelView = source2;
    source2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditAccountCancel(p0);
      }
    });
    target.tvRegisterPre = Utils.findRequiredViewAsType(source, R.id.tv_register_pre, "field 'tvRegisterPre'", TextView.class);
    target.llThirdPartyLogin = Utils.findRequiredViewAsType(source, R.id.ll_third_party_login, "field 'llThirdPartyLogin'", LinearLayout.class);
    source2 = Utils.findRequiredView(source, R.id.iv_password_cancel, "field 'ivPasswordCancel' and method 'onPasswordCancel'");
    target.ivPasswordCancel = Utils.castView(source2, R.id.iv_password_cancel, "field 'ivPasswordCancel'", ImageView.class);
    passwordCancelView = source2;
    source2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordCancel(p0);
      }
    });
    source2 = Utils.findRequiredView(source, R.id.cb_pwd_hide_show, "field 'checkBoxHideShow' and method 'onPasswordHideShow'");
    target.checkBoxHideShow = Utils.castView(source2, R.id.cb_pwd_hide_show, "field 'checkBoxHideShow'", CheckBox.class);
    hideShowView = source2;
    ((CompoundButton) source2).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPasswordHideShow(p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginA0Fragment target = this.target;
    // target is nulled before anything else, so a second unbind throws IllegalStateException
    // instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields releases the views. After this, any fragment code that reads a
    // view field gets null.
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
    target.ivAccountCancel = null;
    target.tvRegisterPre = null;
    target.llThirdPartyLogin = null;
    target.ivPasswordCancel = null;
    target.checkBoxHideShow = null;

    ((TextView) accountView).removeTextChangedListener(accountTextWatcher);
    accountTextWatcher = null;
    accountView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;
    // Listeners are removed from each held view before the reference is dropped, so a view that
    // outlives this binding no longer calls into the fragment. removeTextChangedListener above
    // needs the exact watcher instance that was added, which is why the watchers were kept.
    loginView.setOnClickListener(null);
    loginView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    registView.setOnClickListener(null);
    registView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    weChatView.setOnClickListener(null);
    weChatView = null;
    weiboView.setOnClickListener(null);
    weiboView = null;
    accountCancelView.setOnClickListener(null);
    accountCancelView = null;
    passwordCancelView.setOnClickListener(null);
    passwordCancelView = null;
    ((CompoundButton) hideShowView).setOnCheckedChangeListener(null);
    hideShowView = null;
  }
}
