// Stand-in for the Sangfor VPN SDK's login (the VPN is not rebuilt): there is no VPN gateway to reach, so every login reports a failure to the login listener.
package com.sangfor.ssl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sangfor.ssl.common.ErrorCode;

import java.net.URL;

public class SangforAuthManager {
    private static SangforAuthManager instance;
    private LoginResultListener loginResultListener;

    private SangforAuthManager() {
    }

    public static synchronized SangforAuthManager getInstance() {
        if (instance == null) {
            instance = new SangforAuthManager();
        }
        return instance;
    }

    public void setLoginResultListener(LoginResultListener listener) throws SFException {
        loginResultListener = listener;
    }

    /**
     * Captcha images come from the gateway, which is not there.
     */
    public void setRandCodeListener(RandCodeListener listener) throws SFException {
    }

    /**
     * No connection is made, so there is nothing to time out.
     */
    public void setAuthConnectTimeOut(int seconds) {
    }

    /**
     * Traffic always bypasses the VPN here, as no tunnel is set up.
     */
    public void enableByPassMode() {
    }

    /**
     * @return false: a ticket comes from an earlier VPN login, and none has succeeded
     */
    public boolean ticketAuthAvailable(Context context) {
        return false;
    }

    public void startTicketAuthLogin(Application application, Activity activity, IConstants.VPNMode mode) throws SFException {
        fail();
    }

    public void startPasswordAuthLogin(Application application, Activity activity, IConstants.VPNMode mode, URL vpnAddress,
                                       String userName, String password) throws SFException {
        fail();
    }

    public void startCertificateAuthLogin(Application application, Activity activity, IConstants.VPNMode mode, URL vpnAddress,
                                          String certPath, String certPassword) throws SFException {
        fail();
    }

    public void doPasswordAuth(String userName, String password) throws SFException {
        fail();
    }

    public void doCertificateAuth(String certPath, String certPassword) throws SFException {
        fail();
    }

    public void doSMSAuth(String code) throws SFException {
        fail();
    }

    public void doTokenAuth(String token) throws SFException {
        fail();
    }

    public void doRandCodeAuth(String randCode) throws SFException {
        fail();
    }

    public void doRadiusAuth(String answer) throws SFException {
        fail();
    }

    public void doRenewPasswordAuth(String newPassword) throws SFException {
        fail();
    }

    public void doRenewPasswordAuth(String oldPassword, String newPassword) throws SFException {
        fail();
    }

    public void reacquireRandCode() {
        fail();
    }

    /**
     * @return null: no new code can be sent
     */
    public SmsMessage reacquireSmsCode() {
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode) {
    }

    /**
     * The failure arrives on the main thread, as the gateway's answer would.
     */
    private void fail() {
        final LoginResultListener listener = loginResultListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onLoginFailed(ErrorCode.SF_ERROR_CONNECT_VPN_FAILED, "no VPN gateway available"));
        }
    }
}
