/*
 * Maps a supplementary-authentication type id to a display name from string resources and to the
 * layout for its dialog. The dialog title is the same name. Both lookups fall back for ids they
 * don't list.
 */
package com.midebex.vpn.sangforvpn.user;

import com.midebex.vpn.sangforvpn.R;
import com.zennomex.baselibrary.config.Hippius;

/**
 * VPN 补充认证的类型（authID，同 SangforLoginActivity.commitAdditional）对应的名称与对话框布局
 */
public final class SFUtils {

    private SFUtils() {
    }

    public static String getDialogTitle(int authId) {
        return getAuthTypeDescription(authId);
    }

    public static String getAuthTypeDescription(int authId) {
        int name;
        // Ids 18 and 20 share one name, though getAuthDialogViewId gives them different layouts;
        // any unlisted id gets the unknown string.
        switch (authId) {
            case 0: name = R.string.svpn_auth_cert; break;
            case 1: name = R.string.svpn_auth_password; break;
            case 2: name = R.string.svpn_auth_sms; break;
            case 6: name = R.string.svpn_auth_challenge; break;
            case 7: name = R.string.svpn_auth_token; break;
            case 18:
            case 20: name = R.string.svpn_auth_renew_password; break;
            case 22: name = R.string.svpn_auth_rand_code; break;
            default: name = R.string.svpn_auth_unknown; break;
        }
        // Looks the string up through Hippius's application context, so Hippius must be set up
        // first.
        return Hippius.getApplicationContext().getString(name);
    }

    public static int getAuthDialogViewId(int authId) {
        // Id 1 has no case here, so it reaches the password layout through the default, as unknown
        // ids do.
        switch (authId) {
            case 0: return R.layout.svpn_dialog_cert;
            case 2: return R.layout.svpn_dialog_sms;
            case 6: return R.layout.svpn_dialog_challenge;
            case 7: return R.layout.svpn_dialog_token;
            case 18: return R.layout.svpn_dialog_renew_password;
            case 20: return R.layout.svpn_dialog_renew_password_old;
            case 22: return R.layout.svpn_dialog_rand_code;
            default: return R.layout.svpn_dialog_password;
        }
    }
}
