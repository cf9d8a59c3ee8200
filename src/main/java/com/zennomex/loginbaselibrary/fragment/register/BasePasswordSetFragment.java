/*
 * Finishes registration and signs the new user in. register stores the account and password, shows
 * loading and asks the presenter to register with the last check key. On success a completion
 * dialog appears and the presenter logs in with the stored credentials. When the token arrives,
 * onAccessToken decides between continuing through doOtherRequest and asking for privacy consent
 * through ProtocolActivity, whose answer returns to onActivityResult under request code 21.
 * onLoginSuccess caches the credentials, closes the dialog, opens the home route and finishes the
 * activity. image0Dialog is only created in onRegisterSuccess, so the login callbacks and
 * onActivityResult expect registration to have succeeded first.
 */
package com.zennomex.loginbaselibrary.fragment.register;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.activity.ProtocolActivity;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.dto.RegisterInfo;
import com.zennomex.baselibrary.dto.RegisterResponse;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.utils.DeviceUtil;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.Image0Dialog;
import com.zennomex.baselibrary.widget.TipDialog2;
import com.zennomex.loginbaselibrary.R;
import com.zennomex.loginbaselibrary.presenter.BasePasswordSetPresenter;

/**
 * 注册功能-密码设置页面
 */

public abstract class BasePasswordSetFragment extends BaseFragment<BasePasswordSetPresenter, IBasePasswordSetFragment>
        implements IBasePasswordSetFragment {
    /**
     * Completion dialog kept from register success until login ends or consent is refused. It is
     * null before onRegisterSuccess runs.
     */
    Image0Dialog image0Dialog;


    private String mAccount;
    /**
     * Taken from RegisterInfo in register and reused by startLogin and cacheLoginInfo.
     */
    private String mPassword; //注册成功后免登录
    /**
     * Holds the token taken out of Hippius while the consent dialog is open, so it can be put back
     * after the user agrees.
     */
    private String accessToken;

    @Override
    protected BasePasswordSetPresenter createPresenter() {
        return new BasePasswordSetPresenter();
    }

    protected void register(String lastCheckKey, String account, RegisterInfo info) {
        mAccount = account;
        mPassword = info.getPassword();
        // The loading indicator is hidden again in onRegisterSuccess or in onError.
        showLoading();
        getPresenter().register(lastCheckKey, info);
    }


    @Override
    public void onRegisterSuccess(RegisterResponse response) {
        dismissLoading();
        //注册成功后免登录
        image0Dialog = new Image0Dialog.Builder()
                .setMainImgRes(R.drawable.login_base_accomplish)
                .setSubImgRes(R.drawable.login_base_complete)
                .setMainTitle(Utils.getString(R.string.base_register_success))
                .setSubTitle(String.format(Utils.getString(R.string.base_on_login), DeviceUtil.getAppName()))
                .build(getContext());
        image0Dialog.show();
        // The login starts while the completion dialog is still on screen. The dialog is closed by
        // the later login or consent callbacks.
        getPresenter().startLogin(mAccount, mPassword);
    }

    @Override
    public void onAccessToken() {
        if ("disable".equals("disable")) {
            getPresenter().doOtherRequest();
            return;
        }
        // Consent is stored per account under "sp_agree_privacy" followed by the account, so an
        // account that agreed before continues without the dialog.
        if (SPConfig.getBoolean("sp_agree_privacy" + mAccount, false)) {
            getPresenter().doOtherRequest();
            return;
        }
        // The token is read and then cleared in Hippius, so it is not available to later requests
        // until onActivityResult restores it.
        accessToken = Hippius.getAccessToken();
        Hippius.setAccessToken(null);
        //show dialog
        String message = String.format(Utils.getString(R.string.base_privacy_policy_tip),
                Utils.getString(R.string.app_name),
                Utils.getString(R.string.app_name),
                Utils.getString(R.string.app_name));
        // The dialog cannot be cancelled. Its only button opens ProtocolActivity, whose result
        // comes back with request code 21.
        new TipDialog2.Builder()
                .setTitle(Utils.getString(R.string.base_privacy_policy))
                .setContent(message)
                .setCancelAble(false)
                .setOkText(Utils.getString(R.string.base_watch_soon))
                .setOkTextColor(R.color.login_page_color)
                .setPositiveClickListener((dialog, which) -> {
                    dialog.dismiss();
                    ProtocolActivity.startActivityForResult(this, 0,
                            21);
                }).build(getContext()).show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the protocol page means agreement: the per-account flag is saved, the
        // held token is restored and the login continues.
        if (requestCode == 21 && resultCode == Activity.RESULT_OK) {
            SPConfig.putBoolean("sp_agree_privacy" + mAccount, true);
            Hippius.setAccessToken(accessToken);
            getPresenter().doOtherRequest();
        } else if(requestCode == 21){
            dismissLoading();
            image0Dialog.dismiss();
            popTo(getPreFragment().getClass(), true);
        }
    }
    @Override
    public void onLoginSuccess() {
        //缓存账号密码
        cacheLoginInfo(mAccount, mPassword);
        //跳转主页
        image0Dialog.dismiss();
        // Opens the home route through ARouter, then finishes the hosting activity so back does
        // not return to registration.
        ARouter.getInstance().build("/home/homeactivity").navigation(getActivity());
        getActivity().finish();
    }

    /**
     * 缓存登录信息
     */
    protected void cacheLoginInfo(String account, String password) {
        // Protected so subclasses can store credentials another way. This version writes the
        // account and password as given under two fixed keys.
        SPConfig.putString("sp_login_account", account);
        SPConfig.putString("sp_login_password", password);
    }

    @Override
    public void onLoginError(int status, String msg) {
        // A login failure only closes the dialog and shows the message, leaving the user on this
        // page.
        image0Dialog.dismiss();
        Toast(msg);
    }

    @Override
    public void onError(int status, String msg) {
        dismissLoading();
        Toast(msg);
    }

    @Override
    protected IBasePasswordSetFragment createView() {
        return this;
    }
}
