package com.midebex.vpn.sangforvpn;

import android.support.v4.app.Fragment;

import com.midebex.vpn.sangforvpn.vpndemo.SangforLoginActivity;

/**
 * VPN 认证入口：用应用的账号密码登录 VPN，结果以 requestCode 回到 fragment 的 onActivityResult
 * （RESULT_OK 为 VPN 已连接）
 */
public final class SangforLoginWrapper {

    private SangforLoginWrapper() {
    }

    public static void authLogin(Fragment fragment, int requestCode, String user, String password, String url) {
        SangforLoginActivity.authLogin(fragment, requestCode, user, password, url);
    }
}
