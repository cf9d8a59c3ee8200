/*
 * Account-and-password variant of the third-party bind screen. It works like the phone variant but
 * runs no format check on the account. newInstance puts the ThirdPartInfo into arguments, and
 * onBindView copies it into a public field. getThirdPartInfo and getLoginAccount hand that info
 * and the typed account to the base class. Watchers on both fields show or hide the clear icons
 * and the password toggle, and they enable the submit button only when both fields have text. The
 * click handler then sends the raw values to startLogin.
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
import com.zennomex.loginbaselibrary.fragment.bind.BaseThirdPartBindFragment;
import com.zennomex.loginbaselibrary.fragment.bind.IBaseThirdPartBindFragment;
import com.zennomex.loginupdatelibrary.R;
import com.zennomex.loginupdatelibrary.R2;

public class ThirdBindA1Fragment extends BaseThirdPartBindFragment implements IBaseThirdPartBindFragment {

    /**
     * Key under which newInstance stores the ThirdPartInfo and readArguments fetches it.
     */
    private static String THIRD_PART_INFO = "ThirdPartInfo";

    public static BaseFragment newInstance(ThirdPartInfo thirdPartInfo) {
        ThirdBindA1Fragment fragment = new ThirdBindA1Fragment();
        Bundle args = new Bundle();
        args.putParcelable(THIRD_PART_INFO, thirdPartInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(2131492956)
    EditText edtAccount;
    @BindView(R2.id.edt_password)
    EditText edtPassword;
    @BindView(R2.id.btn_login)
    TextView btnLogin;

    @BindView(R2.id.iv_account_cancel)
    ImageView ivAccountCancel;
    @BindView(R2.id.iv_password_cancel)
    ImageView ivPasswordCancel;
    @BindView(R2.id.cb_pwd_hide_show)
    CheckBox checkBoxHideShow;

    /**
     * Public, and null until onBindView has read the arguments.
     */
    public ThirdPartInfo thirdPartInfo;

    @Override
    protected Object setLayout() {
        return R.layout.logineipa_fragment_bind_third_a1;
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        readArguments();
    }

    private void readArguments() {
        // Requires the arguments set by newInstance; without them getArguments returns null and
        // this line throws.
        thirdPartInfo = getArguments().getParcelable(THIRD_PART_INFO);
    }

    @OnClick(R2.id.btn_login)
    void onBindClick(View view) {
        String account = edtAccount.getText().toString();
        String password = edtPassword.getText().toString();
        // Any non-empty account is accepted here. Disabling the button before startLogin keeps it
        // off until an edit to either field runs changeLoginBtnStatus again.
        btnLogin.setEnabled(false);

        startLogin(account, password);
    }

    @OnClick(R2.id.iv_account_cancel)
    void onEditAccountCancel(View v) {
        edtAccount.setText("");
    }

    @OnTextChanged(value = 2131492956, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onAccountChanged(Editable editable) {
            // The clear icon tracks whether the account field holds any text.
            if (editable.toString().length() > 0) {
                ivAccountCancel.setVisibility(View.VISIBLE);
            } else {
                ivAccountCancel.setVisibility(View.GONE);
            }
            changeLoginBtnStatus();
    }

    @OnClick(R2.id.iv_password_cancel)
    void onPasswordCancel(View v) {
        edtPassword.setText("");
    }

    @OnCheckedChanged(R2.id.cb_pwd_hide_show)
    void onPasswordHideShow(boolean checkStatus) {
        if (checkStatus)
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        else
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // A change of input type can reset the cursor, so it is moved to the end of the password.
        edtPassword.setSelection(edtPassword.length());
    }

    @Override
    public String getLoginAccount() {
        String account = edtAccount.getText().toString();
        return account;
    }

    @Override
    public ThirdPartInfo getThirdPartInfo() {
        return thirdPartInfo;
    }

    @OnTextChanged(value = R2.id.edt_password, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onPasswordChanged(Editable editable) {
        // The toggle and the clear icon appear together with the first password character and hide
        // together when the field is cleared.
        if (editable.toString().length() > 0) {
            ivPasswordCancel.setVisibility(View.VISIBLE);
            checkBoxHideShow.setVisibility(View.VISIBLE);
        } else {
            ivPasswordCancel.setVisibility(View.GONE);
            checkBoxHideShow.setVisibility(View.GONE);
        }
        changeLoginBtnStatus();
    }

    private void changeLoginBtnStatus() {
        String account = edtAccount.getText().toString();
        String password = edtPassword.getText().toString();
        // Enabled only with text in both fields. For example, account user with password x enables
        // it, and clearing either field disables it again.
        if (account.length() > 0 && password.length() > 0) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }
    }

}
