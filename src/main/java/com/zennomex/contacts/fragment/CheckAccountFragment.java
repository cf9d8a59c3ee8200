/*
 * Asks the user to re-enter the login password before a protected step. The type argument picks
 * that step. TYPE_BIND_PHONE opens CheckCodeFragment with the check key the presenter returns.
 * TYPE_PATTERN_SET moves on with startWithPop to a pattern-lock fragment fetched by route. The
 * next button is enabled only while the password field has text. A click sends the text to the
 * presenter, and the reply comes back through onCheckAccount.
 */
package com.zennomex.contacts.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.dto.LastCheckKey;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.ErrorFragment;
import com.zennomex.contacts.R;
import com.zennomex.contacts.R2;
import com.zennomex.contacts.presenter.CheckAccountFragPresenter;

/**
 * 验证账号Fragment
 */
public class CheckAccountFragment
        extends BaseFragment<CheckAccountFragPresenter, ICheckAccountFragment>
        implements ICheckAccountFragment {

    @BindView(R2.id.tv_login_account)
    TextView tvLoginAccount;
    @BindView(R2.id.edt_password)
    EditText edtPassword;
    @BindView(R2.id.tv_next_step)
    TextView tvNextStep;

    /**
     * Values for the type argument that choose where a successful check leads.
     */
    public static final int TYPE_BIND_PHONE = 0;
    public static final int TYPE_PATTERN_SET = 1;

    private static final String TYPE = "type";

    private int type;

    public static CheckAccountFragment newInstance(int type) {
        CheckAccountFragment fragment = new CheckAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected CheckAccountFragPresenter createPresenter() {
        return new CheckAccountFragPresenter();
    }

    @Override
    protected ICheckAccountFragment createView() {
        return this;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        showSoftInput(edtPassword);
        readArguments();
        init();
    }

    private void readArguments() {
        // A missing key defaults to TYPE_BIND_PHONE. Any other unknown value reaches the default
        // branch in onOpenNext, so a successful check then stays on this screen.
        type = getArguments().getInt(TYPE, TYPE_BIND_PHONE);
    }

    private void init() {
        // Shows the stored login account, or an empty string if none was saved under that key.
        tvLoginAccount.setText(SPConfig.getString("sp_login_account", ""));
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    /**
     * Runs after every edit, including deletions, so clearing the field disables the button again.
     */
    @OnTextChanged(value = R2.id.edt_password, callback = OnTextChanged.Callback
            .AFTER_TEXT_CHANGED)
    void onTextChanged(Editable editable) {
        tvNextStep.setEnabled(editable.toString().length() > 0);
    }

    /**
     * The loading shown here is dismissed in onCheckAccount.
     */
    @OnClick(R2.id.tv_next_step)
    void onNextStepClick() {
        hideSoftInput();
        showLoading();
        String password = edtPassword.getText().toString();
        getPresenter().checkPassword(password);
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_fragment_check_account;
    }

    /**
     * On failure the message is toasted and the user stays here. On success lastCheckKey is passed
     * on to the next step.
     */
    @Override
    public void onCheckAccount(boolean success, LastCheckKey lastCheckKey, String msg) {
        dismissLoading();
        if (!success) {
            Toast(msg);
        } else {
            onOpenNext(lastCheckKey);
        }
    }

    private void onOpenNext(LastCheckKey lastCheckKey) {
        switch (type) {
            case TYPE_BIND_PHONE:
                start(CheckCodeFragment.newInstance(lastCheckKey.getLastCheckKey()));
                break;
            case TYPE_PATTERN_SET:
                startWithPop(getPatternFragment());
                break;
            default:
                break;
        }
    }

    /**
     * The route lookup result decides the fragment. A null result falls back to ErrorFragment.
     * Otherwise the object is cast to BaseFragment and given fresh arguments carrying
     * TYPE_SET_LOCK_FROM_SETTING under "type", which replace any arguments it already had.
     */
    private BaseFragment getPatternFragment() {
        Object object = ARouter.getInstance().build("/lock/patternfragment").navigation();
        if (object == null) {
            return ErrorFragment.newInstance();
        }
        BaseFragment fragment = (BaseFragment) object;
        Bundle args = new Bundle();
        args.putInt("type", Constants.PatternFrgPage.TYPE_SET_LOCK_FROM_SETTING);
        fragment.setArguments(args);
        return fragment;
    }
}
