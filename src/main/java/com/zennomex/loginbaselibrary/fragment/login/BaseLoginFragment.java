/*
 * Abstract base for login screens that runs account login through a VPN authentication activity
 * before handing the credentials to BaseLoginPresenter, and third-party login through UMeng's
 * platform-info callback. The presenter reports back through the IBaseLoginFragment methods
 * implemented here. onAccessToken can hold the token while a privacy-policy activity is open, and
 * onLoginSuccess picks the next page. Credentials are kept in fields between startLogin and the
 * VPN activity result, and the token in accessToken between the privacy dialog and its result.
 * Subclasses supply the account and an onLoginComplete hook, and can use the feature switches and
 * the cached credentials.
 */
package com.zennomex.loginbaselibrary.fragment.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.zennomex.baselibrary.activity.ProtocolActivity;
import com.zennomex.baselibrary.bean.ThirdPartInfo;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.TipDialog;
import com.zennomex.baselibrary.widget.TipDialog2;
import com.zennomex.loginbaselibrary.FragmentProvider;
import com.zennomex.loginbaselibrary.R;
import com.zennomex.loginbaselibrary.presenter.BaseLoginPresenter;
import com.midebex.vpn.sangforvpn.SangforLoginWrapper;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Description 基础登录
 */

public abstract class BaseLoginFragment<P extends BaseLoginPresenter, V extends IBaseLoginFragment> extends BaseFragment<BaseLoginPresenter, IBaseLoginFragment> implements IBaseLoginFragment {

    private static final String TAG = "BaseLoginFragment";

    /**
     * Holds the token taken out of Hippius while the privacy activity is open; onActivityResult
     * puts it back after an OK result for request 21.
     */
    private String accessToken;


    /**
     * Shared by the WeChat, QQ and Weibo starters; only onComplete moves the login on, while the
     * other callbacks just log.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.e(TAG, platform.toString());
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtils.e(TAG, platform.toString() + "complate");

            // Logs every key the platform returned, which helps when a platform's key names differ
            // from the ones read below.
            for (String key : data.keySet()) {
                LogUtils.e(TAG, key);
            }


            // SINA supplies its user id under "uid", while WEIXIN and QQ use "openid". Any other
            // platform reaches no branch, so no login request is sent.
            if (platform.toString().equals("SINA")) {
                thirdPartLogin(data.get("uid"), data.get("accessToken"), "sina");
            } else if (platform.toString().equals("WEIXIN")) {
                thirdPartLogin(data.get("openid"), data.get("accessToken"), "wechat");
            } else if (platform.toString().equals("QQ")) {
                thirdPartLogin(data.get("openid"), data.get("accessToken"), "qq");
            }

        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtils.e(TAG, platform.toString() + "++++" + action + t.getMessage());
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtils.e(TAG, platform.toString() + "----" + action);
        }
    };

    /**
     * Account currently typed by the user; used to key the privacy-agreement flag and passed to
     * the password-recovery page.
     */
    public abstract String getLoginAccount();

    /**
     * Hook called with true from onLoginSuccess, and with false from onLoginError or a declined
     * privacy result.
     */
    protected abstract void onLoginComplete(boolean loginSuccess);

    /**
     * The credentials are stored before the VPN activity is launched because they are needed again
     * only when its result arrives under REQUEST_CODE_VPN_LOGIN in onActivityResult.
     */
    public void startLogin(String username, String password) {
        showLoading();
        mUsername = username;
        mPassword = password;
        SangforLoginWrapper.authLogin(this, REQUEST_CODE_VPN_LOGIN, username, password, "https://203.0.113.80/");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Receives the platform user id first and the auth data's accessToken in its second parameter,
     * plus the tag "sina", "wechat" or "qq". It shows loading and forwards all three unchanged to
     * the presenter.
     */
    protected void thirdPartLogin(String openId, String uid, String from) {
        showLoading();
        LogUtils.e(TAG, openId + "===" + from);
        getPresenter().thirdPartLogin(openId, uid, from);
    }

    /**
     * The share config is set before getPlatformInfo so the request goes through authorization.
     * The result arrives asynchronously in umAuthListener.
     */
    public void startLoginByWeChat() {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(getContext()).setShareConfig(config);
        UMShareAPI.get(getContext()).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    public void startLoginByQQ() {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(getContext()).setShareConfig(config);
        UMShareAPI.get(getContext()).getPlatformInfo(getActivity(), SHARE_MEDIA.QQ, umAuthListener);

    }

    public void startLoginByWeiBo() {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(getContext()).setShareConfig(config);
        UMShareAPI.get(getContext()).getPlatformInfo(getActivity(), SHARE_MEDIA.SINA, umAuthListener);
    }

    /**
     * @desc 打开注册页面
     */
    protected void startRegisterPage() {
        start(FragmentProvider.getInstance().getRegisterFragment());
    }

    /**
     * @desc 打开忘记密码
     */
    protected void startForgetPage() {
        // Passes the current account under the key "account" so the recovery page can prefill it.
        BaseFragment fragment = FragmentProvider.getInstance().getPasswordFindFragment();
        Bundle bundle = new Bundle();
        bundle.putString("account", getLoginAccount());
        fragment.setArguments(bundle);
        start(fragment);
    }

    /**
     * @desc 是否开启找回密码
     */
    protected boolean isForgetPasswordEnable() {
        // Scans a JSON list of enabled features for "findPassword". A parse error is printed and
        // gives false.
        try {
            JSONArray jsonArray = new JSONArray("[]");
            for (int i = 0; i < jsonArray.length(); i++) {
                String s = jsonArray.getString(i);
                if ("findPassword".equals(s)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @desc 是否黑色背景的风格
     */
    protected boolean isDarkBackground() {
        try {
            JSONArray jsonArray = new JSONArray("[qs, jj]");
            // True only when the first element of the parsed list equals "ss". A parse failure is
            // printed and returns false.
            if ("ss".equals(jsonArray.getString(0))) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected BaseLoginPresenter createPresenter() {
        return new BaseLoginPresenter();
    }


    /**
     * Request code that links the SangforLoginWrapper.authLogin call in startLogin to its branch
     * in onActivityResult.
     */
    private static final int REQUEST_CODE_VPN_LOGIN = 0x1f;

    @Override
    protected IBaseLoginFragment createView() {
        return this;
    }

    /**
     * @desc 获取token成功
     */
    @Override
    public void onAccessToken() {
        // If any condition holds, the login continues straight to doOtherRequest. Otherwise the
        // user must first accept the privacy policy for this account.
        if ("disable".equals("disable") || "null".equals("disable") || SPConfig.getBoolean("sp_agree_privacy" + getLoginAccount(), false)) {
            getPresenter().doOtherRequest();
        } else {
            // The token is cleared from Hippius so no request can use it until the policy is
            // accepted.
            accessToken = Hippius.getAccessToken();
            Hippius.setAccessToken(null);
            String message = String.format(Utils.getString(R.string.base_privacy_policy_tip), Utils.getString(R.string.app_name), Utils.getString(R.string.app_name), Utils.getString(R.string.app_name));
            TipDialog2.Builder builder = new TipDialog2.Builder();
            builder.setTitle(Utils.getString(R.string.base_privacy_policy))
                    .setContent(message)
                    .setCancelAble(false)
                    .setOkText(Utils.getString(R.string.base_watch_soon))
                    .setOkTextColor(R.color.login_page_color)
                    .setPositiveClickListener((dialog, which) -> {
                        dialog.dismiss();
                        // Request code 21 brings the result back to onActivityResult, which either
                        // resumes the login or ends it as failed.
                        ProtocolActivity.startActivityForResult(this, 0, 21);
                    })
                    .build(getContext())
                    .show();
        }
    }

    /**
     * @desc 设备登录权限
     */
    @Override
    public void onDeviceStatus(boolean login) {
        // Loading is dismissed first so the tip dialog is not left under the spinner.
        dismissLoading();
        showTip(Utils.getString(com.zennomex.baselibrary.R.string.base_system_type_forbidden));
    }

    private void showTip(String tip) {
        // An empty or missing tip shows no dialog at all.
        if (StringUtils.isEmpty(tip)) {
            return;
        }
        TipDialog.Builder builder = new TipDialog.Builder();
        builder.setContent(tip)
                .setOkText(Utils.getString(com.zennomex.baselibrary.R.string.base_ok))
                .setOkTextColor(R.color.login_page_color)
                .setOnOkClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build(getActivity())
                .show();
    }

    /**
     * @desc 授权返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acceptance is stored under "sp_agree_privacy" plus the account, so each account is asked
        // once. The held token is restored before doOtherRequest, which resumes the login.
        if (requestCode == 21 && Activity.RESULT_OK == resultCode) {
            SPConfig.putBoolean("sp_agree_privacy" + getLoginAccount(), true);
            Hippius.setAccessToken(accessToken);
            getPresenter().doOtherRequest();
        } else if (requestCode == 21) {
            dismissLoading();
            onLoginComplete(false);
        } else if (requestCode == REQUEST_CODE_VPN_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                getPresenter().startLogin(mUsername, mPassword);
            } else {
                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("VPN登录失败，是否继续？")
                        .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getPresenter().startLogin(mUsername, mPassword);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getPresenter().onLoginError(5, "VPN登录失败");
                            }
                        }).show();
            }

        }
    }

    @Override
    public void onLoginSuccess() {
        // The subclass hook runs before navigation, so it still sees the fragment attached.
        onLoginComplete(true);
        dismissLoading();
        LogUtils.e(TAG, "TYPE:" + getNextPageType());
        switch (getNextPageType()) {
            case PAGE_HOME:
                Utils.openHomePage(getActivity());
                // The login activity is finished after home opens so back does not return to it.
                getActivity().finish();
                break;
            case PAGE_FINGERPRINT_SET:
                start(FragmentProvider.getInstance().getFingerprintFragment(Constants.FingerFrgPage.TYPE_SET_LOCK));
                break;
            case PAGE_PATTERN_LOCK_SET:
                start(FragmentProvider.getInstance().getPatternFragment(Constants.PatternFrgPage.TYPE_SET_LOCK));
                break;
        }
    }

    private final int PAGE_HOME = 0;//首页
    private final int PAGE_FINGERPRINT_SET = 1;//设置指纹
    private final int PAGE_PATTERN_LOCK_SET = 2;//设置图片手势

    /**
     * With "sp_lock_init" false, fingerprint available gives PAGE_FINGERPRINT_SET (1), and
     * fingerprint unavailable gives PAGE_PATTERN_LOCK_SET (2), because the feature list holds both
     * "fingerPrint" and "pattern". With "sp_lock_init" true the result is PAGE_HOME (0).
     */
    private int getNextPageType() {
        boolean isInitLockPage = SPConfig.getBoolean("sp_lock_init", false);
        boolean isFingerprint = Utils.isFingerprintEnable();

        if (!isInitLockPage) {
            if (isFingerprint && "[pattern, fingerPrint, bindMobile, message, language]".contains("fingerPrint")) {
                return PAGE_FINGERPRINT_SET;
            } else if ("[pattern, fingerPrint, bindMobile, message, language]".contains("pattern")) {
                return PAGE_PATTERN_LOCK_SET;
            }
        }
        return PAGE_HOME;
    }

    /**
     * Set by startLogin and read only after the VPN activity returns.
     */
    private String mUsername;
    private String mPassword;

    /**
     * Stores the account and password as plain strings in SPConfig. The getters below return null
     * when nothing has been stored.
     */
    protected void cacheLoginInfo(String account, String password) {
        SPConfig.putString("sp_login_account", account);
        SPConfig.putString("sp_login_password", password);
    }

    protected String getCacheAccount() {
        return SPConfig.getString("sp_login_account", null);
    }

    protected String getCachePassword() {
        return SPConfig.getString("sp_login_password", null);
    }

    @Override
    public void onLoginError(int code, String errorMsg) {
        // The hook runs first, then loading is dismissed and the message is logged and shown as a
        // toast.
        onLoginComplete(false);
        dismissLoading();
        LogUtils.e(TAG, errorMsg);
        Toast(errorMsg);
    }


    /**
     * True only when the list literal holds more than its two bracket characters.
     */
    protected boolean isThirdPartLoginEnable() {
        return "[]".length() > 2;
    }

    /**
     * Each platform switch is a substring test on the same list literal.
     */
    protected boolean isQQLoginEnable() {
        return "[]".contains("qq");
    }

    protected boolean isWeChatLoginEnable() {
        return "[]".contains("weixin");
    }

    protected boolean isWeiboLoginEnable() {
        return "[]".contains("weibo");
    }

    @Override
    public void onThirdPartUnbind(ThirdPartInfo thirdPartInfo, String type) {
        dismissLoading();
        start(FragmentProvider.getInstance().getThirdPartFragment(thirdPartInfo));
    }

    /**
     * finishAffinity closes this activity and those below it in the task that share its affinity,
     * and returning true consumes the back press.
     */
    @Override
    public boolean onBackPressedSupport() {
        getActivity().finishAffinity();
        return true;
    }

}
