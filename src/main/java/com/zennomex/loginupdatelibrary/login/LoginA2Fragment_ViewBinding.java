/*
 * Connects LoginA2Fragment to its inflated layout. The constructor finds each view by id, casts it
 * into the matching fragment field, and attaches text watchers, click listeners and a
 * checked-change listener that forward to the fragment's handlers. Views that carry a listener are
 * also kept in private fields, so unbind can detach exactly those listeners after nulling all of
 * the fragment's view fields. The constructor is marked for the UI thread, and unbind works once
 * per instance.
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

public class LoginA2Fragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first thing in unbind; this null state is what makes a
   * second unbind throw.
   */
  private LoginA2Fragment target;

  /**
   * Each view that received a listener, paired with its watcher where it has one, is kept only so
   * unbind can remove that listener. Views bound purely as fields are not stored here.
   */
  private View boundAccountView;
  private TextWatcher boundAccountTextWatcher;
  private View boundPasswordView;
  private TextWatcher boundPasswordTextWatcher;
  private View boundLoginView;
  private View boundForgetPasswordView;
  private View boundRegisterView;
  private View boundQqView;
  private View boundWeChatView;
  private View boundWeiboView;
  private View boundAccountCancelView;
  private View boundPasswordCancelView;
  private View boundHideShowView;

  @UiThread
  public LoginA2Fragment_ViewBinding(final LoginA2Fragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or the
    // view has another type. A layout mismatch therefore fails at binding time rather than as a
    // later null.
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tvPassword'", TextView.class);
    // Views with handlers are found and cast in two steps, so the same View can be stored and
    // given its listener. The description string names both the field and the method for the error
    // message.
    view = Utils.findRequiredView(source, R.id.et_account, "field 'edtAccount' and method 'onAccountChanged'");
    target.edtAccount = Utils.castView(view, R.id.et_account, "field 'edtAccount'", EditText.class);
    boundAccountView = view;
    // Only afterTextChanged forwards, passing the whole Editable that onAccountChanged measures.
    boundAccountTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(boundAccountTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_password, "field 'edtPassword' and method 'onPasswordChanged'");
    target.edtPassword = Utils.castView(view, R.id.et_password, "field 'edtPassword'", EditText.class);
    boundPasswordView = view;
    boundPasswordTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(boundPasswordTextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onLogin'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    boundLoginView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, on top of the
    // button disabling done in onLogin.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword' and method 'onForgetPassword'");
    target.tvForgetPassword = Utils.castView(view, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
    boundForgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgetPassword(p0);
      }
    });
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_image_logo, "field 'ivLogo'", ImageView.class);
    target.tvWelcomeMsg = Utils.findRequiredViewAsType(source, R.id.tv_welcome_msg, "field 'tvWelcomeMsg'", TextView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mRootView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_regist_account, "field 'tvRegist' and method 'onRegister'");
    target.tvRegist = Utils.castView(view, R.id.tv_regist_account, "field 'tvRegist'", TextView.class);
    boundRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onRegister takes no View, so the clicked view passed here is not forwarded.
        target.onRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_iv_qq, "field 'ivLoginQQ' and method 'loginByQQ'");
    target.ivLoginQQ = Utils.castView(view, R.id.login_iv_qq, "field 'ivLoginQQ'", ImageView.class);
    boundQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginByQQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_iv_weixin, "field 'ivLoginWeChat' and method 'loginByWeChat'");
    target.ivLoginWeChat = Utils.castView(view, R.id.login_iv_weixin, "field 'ivLoginWeChat'", ImageView.class);
    boundWeChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginByWeChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_iv_weibo, "field 'ivLoginWeibo' and method 'loginByWeiBo'");
    target.ivLoginWeibo = Utils.castView(view, R.id.login_iv_weibo, "field 'ivLoginWeibo'", ImageView.class);
    boundWeiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginByWeiBo();
      }
    });
    // These three views only become fields; they get no listener and so have no stored bound-view
    // entry.
    target.tvOtherLogin = Utils.findRequiredViewAsType(source, R.id.tv_other_login, "field 'tvOtherLogin'", TextView.class);
    target.tvRegisterPre = Utils.findRequiredViewAsType(source, R.id.tv_register_pre, "field 'tvRegisterPre'", TextView.class);
    target.llThirdPartyLogin = Utils.findRequiredViewAsType(source, R.id.ll_third_party_login, "field 'llThirdPartyLogin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_account_cancel, "field 'ivAccountCancel' and method 'onEditAccountCancel'");
    target.ivAccountCancel = Utils.castView(view, R.id.iv_account_cancel, "field 'ivAccountCancel'", ImageView.class);
    boundAccountCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditAccountCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_password_cancel, "field 'ivPasswordCancel' and method 'onPasswordCancel'");
    target.ivPasswordCancel = Utils.castView(view, R.id.iv_password_cancel, "field 'ivPasswordCancel'", ImageView.class);
    boundPasswordCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_pwd_hide_show, "field 'checkBoxHideShow' and method 'onPasswordHideShow'");
    target.checkBoxHideShow = Utils.castView(view, R.id.cb_pwd_hide_show, "field 'checkBoxHideShow'", CheckBox.class);
    boundHideShowView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state is forwarded; the CompoundButton argument is not used.
        target.onPasswordHideShow(p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field nulled before any cleanup, so a second call
    // hits the null check and throws.
    LoginA2Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every injected field goes back to null, so the fragment must not touch its views after
    // unbind.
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
    target.tvRegisterPre = null;
    target.llThirdPartyLogin = null;
    target.ivAccountCancel = null;
    target.ivPasswordCancel = null;
    target.checkBoxHideShow = null;

    ((TextView) boundAccountView).removeTextChangedListener(boundAccountTextWatcher);
    boundAccountTextWatcher = null;
    boundAccountView = null;
    ((TextView) boundPasswordView).removeTextChangedListener(boundPasswordTextWatcher);
    boundPasswordTextWatcher = null;
    boundPasswordView = null;
    boundLoginView.setOnClickListener(null);
    boundLoginView = null;
    boundForgetPasswordView.setOnClickListener(null);
    boundForgetPasswordView = null;
    boundRegisterView.setOnClickListener(null);
    boundRegisterView = null;
    boundQqView.setOnClickListener(null);
    boundQqView = null;
    boundWeChatView.setOnClickListener(null);
    boundWeChatView = null;
    boundWeiboView.setOnClickListener(null);
    boundWeiboView = null;
    boundAccountCancelView.setOnClickListener(null);
    boundAccountCancelView = null;
    boundPasswordCancelView.setOnClickListener(null);
    boundPasswordCancelView = null;
    ((CompoundButton) boundHideShowView).setOnCheckedChangeListener(null);
    boundHideShowView = null;
  }
}
