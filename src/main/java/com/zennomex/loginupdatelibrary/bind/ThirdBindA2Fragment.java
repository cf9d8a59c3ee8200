/*
 * Shows a form for linking a third-party account, taking an email account and a password and
 * starting a login request with them. newInstance stores a ThirdPartInfo in the arguments, and
 * onBindView reads it back so getThirdPartInfo can return it. Each text change shows or hides the
 * clear icons and the password hide/show box, then enables the button only when both fields have
 * text. A click checks the account is an email, disables the button and calls startLogin. The view
 * fields are filled and cleared by ThirdBindA2Fragment_ViewBinding.
 */
package com.zennomex.loginupdatelibrary.bind;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zennomex.baselibrary.bean.ThirdPartInfo;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.loginbaselibrary.fragment.bind.BaseThirdPartBindFragment;
import com.zennomex.loginbaselibrary.fragment.bind.IBaseThirdPartBindFragment;
import com.zennomex.loginupdatelibrary.R;
import com.zennomex.loginupdatelibrary.R2;

/**
 * 类注释：ThirdBindA2Fragment
 *  样式A2 绑定 第三方
 */
public class ThirdBindA2Fragment extends BaseThirdPartBindFragment implements IBaseThirdPartBindFragment {

  /**
   * Set by ThirdBindA2Fragment_ViewBinding's constructor and nulled by its unbind, so these fields
   * are usable only between the two.
   */
  @BindView(R2.id.btn_login) TextView btnLogin;

  @BindView(R2.id.iv_account_cancel) ImageView ivAccountCancel;

  @BindView(R2.id.iv_password_cancel) ImageView ivPasswordCancel;

  @BindView(R2.id.cb_pwd_hide_show) CheckBox checkBoxHideShow;
  @BindView(R2.id.edt_account) EditText edtAccount;
  @BindView(R2.id.edt_password) EditText edtPassword;
  /**
   * Null until readArguments runs in onBindView.
   */
  public ThirdPartInfo thirdPartInfo;
    /**
     * newInstance writes the info under this key and readArguments reads it back, so both must use
     * the same key.
     */
    private static String THIRD_PART_INFO = "ThirdPartInfo";


  /**
   * Name: newInstance
   * Describe: 创建实例
   * @return BaseFragment
   */
  public static BaseFragment newInstance(ThirdPartInfo info) {
    ThirdBindA2Fragment fragment = new ThirdBindA2Fragment();
    Bundle args = new Bundle();
    // The info travels in the arguments Bundle rather than a field set here, so it stays attached
    // to the fragment and is read back later in onBindView.
    args.putParcelable(THIRD_PART_INFO, info);
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected void onBindView(@Nullable Bundle savedInstanceState) {
      readArguments();
  }

    /**
     * Name: readArguments
     * Describe: 读取传入的第三方信息
     */
    private void readArguments() {
        // Requires the fragment to have been made through newInstance; otherwise getArguments()
        // has no Bundle to read from.
        thirdPartInfo = getArguments().getParcelable(THIRD_PART_INFO);
    }

  /**
   * Name: getThirdPartInfo
   * Describe: 获取第三方信息
   */
  @Override public ThirdPartInfo getThirdPartInfo() {
      return thirdPartInfo;
  }


  @Override protected int setStatusBarView() {
    return R.id.status_bar_view;
  }

  // 绑定账号
  @OnClick(R2.id.btn_login) void onBindClick(View v) {
    // Only the account is validated; the password goes through as typed, already non-empty because
    // the button is enabled only then.
    String account = edtAccount.getText().toString();
    String password = edtPassword.getText().toString();
    if (!Utils.isEmail(account)) {
      Toast(Utils.getString(R.string.base_check_email_tip));
      return;
    }
    // Disabled so further taps are ignored; the next edit to either field re-enables it through
    // changeLoginBtnStatus when both have text.
    btnLogin.setEnabled(false);
    // 进行登录请求
    startLogin(account, password);
  }

  // 获取登录账号
  @Override public String getLoginAccount() {
    return edtAccount.getText().toString();
  }

  // 删除账号
  @OnClick(R2.id.iv_account_cancel) void onEditAccountCancel(View v) {
    // setText notifies the field's text watcher, so onAccountChanged then hides the icon and
    // disables the button.
    edtAccount.setText("");
  }

  // 账号跟随改变
  @OnTextChanged(value = R2.id.edt_account, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  void onAccountChanged(Editable editable) {
    // 这个方法回调 text为变化后的text

    if (editable.toString().length() > 0) {
      ivAccountCancel.setVisibility(View.VISIBLE);
    } else {
      ivAccountCancel.setVisibility(View.GONE);
    }

    // 改变登录按钮状态
    changeLoginBtnStatus();
  }

  // 删除密码
  @OnClick(R2.id.iv_password_cancel) void onPasswordCancel(View v) {
    // Triggers onPasswordChanged, which hides both the clear icon and the hide/show box.
    edtPassword.setText("");
  }

  // 显示/隐藏密码
  @OnCheckedChanged(R2.id.cb_pwd_hide_show) void onPasswordHideShow(boolean isShow) {
    // isShow true gives visible-password input, false masks the text again.
    edtPassword.setInputType(isShow ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    // Changing the input type can move the cursor, so it is put back at the end of the text.
    edtPassword.setSelection(edtPassword.length());
  }

  // 密码变化后的回调

  @OnTextChanged(value = R2.id.edt_password, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  void onPasswordChanged(Editable editable) {
    // The hide/show box appears only while a password is typed, and it is hidden, not reset, when
    // the field empties.
    if (editable.toString().length() > 0) {
      ivPasswordCancel.setVisibility(View.VISIBLE);
      checkBoxHideShow.setVisibility(View.VISIBLE);
    } else {
      ivPasswordCancel.setVisibility(View.GONE);
      checkBoxHideShow.setVisibility(View.GONE);
    }
    // 改变登录按钮状态
    changeLoginBtnStatus();
  }

  /**
   * 根据账号和密码是否存在，改变登录按钮是否可用
   */
  private void changeLoginBtnStatus() {
    String account = edtAccount.getText().toString();
    String password = edtPassword.getText().toString();

    if (account.length() > 0 && password.length() > 0) {
      btnLogin.setEnabled(true);
    } else {
      btnLogin.setEnabled(false);
    }
  }

  /**
   * Returns the layout resource id, boxed as Object.
   */
  @Override protected Object setLayout() {
    return R.layout.logineipa_fragment_bind_third_a2;
  }
}
