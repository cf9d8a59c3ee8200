/*
 * A builder whose createDialog sets the title and content view and turns off cancelling, so back
 * and outside taps can't close it; the caller then builds and shows it.
 */
package com.midebex.vpn.sangforvpn.user;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * VPN 登录过程中补充认证（证书、短信、令牌等）的对话框
 */
public class SangforAuthDialog extends AlertDialog.Builder {

    public SangforAuthDialog(Context context) {
        super(context);
    }

    public void createDialog(String title, View view) {
        setTitle(title);
        setView(view);
        setCancelable(false);
    }
}
