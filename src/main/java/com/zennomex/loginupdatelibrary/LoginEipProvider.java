/*
 * Supplies the login module's fragments to the rest of the app through the ILoginProvider
 * contract, and ARouter finds it by its route path. init reads a HippiusConfig from Hippius under
 * the key hippius_config and keeps it in a field. Each getter checks that field and builds a
 * fragment only when the config's template type is eip; otherwise it returns null. init therefore
 * has to run before any getter, because until then every getter returns null. Arguments such as
 * email, phone, code, lock type and third-party info go straight to the chosen fragment's
 * newInstance.
 */
package com.zennomex.loginupdatelibrary;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zennomex.baselibrary.bean.HippiusConfig;
import com.zennomex.baselibrary.bean.ThirdPartInfo;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.loginbaselibrary.ILoginProvider;
import com.zennomex.loginupdatelibrary.bind.ThirdBindA0Fragment;
import com.zennomex.loginupdatelibrary.bind.ThirdBindA1Fragment;
import com.zennomex.loginupdatelibrary.bind.ThirdBindA2Fragment;
import com.zennomex.loginupdatelibrary.lock.FingerprintFragment;
import com.zennomex.loginupdatelibrary.lock.PatternFragment;
import com.zennomex.loginupdatelibrary.login.LoginA0Fragment;
import com.zennomex.loginupdatelibrary.login.LoginA1Fragment;
import com.zennomex.loginupdatelibrary.login.LoginA2Fragment;
import com.zennomex.loginupdatelibrary.password.FindPasswordA0Fragment;
import com.zennomex.loginupdatelibrary.password.FindPasswordA2Fragment;
import com.zennomex.loginupdatelibrary.password.PasswordResetAFragment;
import com.zennomex.loginupdatelibrary.register.PasswordSetAFragment;
import com.zennomex.loginupdatelibrary.register.RegisterA0Fragment;
import com.zennomex.loginupdatelibrary.register.RegisterA2Fragment;

@Route(path = "/loginupdate/loginupdateprovider")
public class LoginEipProvider implements ILoginProvider {

    /**
     * Null until init runs, and also afterwards if the lookup yields null; every getter then
     * returns null.
     */
    private HippiusConfig hippiusConfig;

    @Override
    public void init(Context context) {
        // The cast assumes the stored object is a HippiusConfig; any other type throws
        // ClassCastException here.
        hippiusConfig = (HippiusConfig) Hippius.getConfig("hippius_config");
    }

    @Override
    public BaseFragment getLoginFragment() {
        // Guard shared by every getter: without a config the caller receives null and has to
        // handle it.
        if (hippiusConfig == null)
            return null;
        // The template type is compared case-sensitively, so a value such as EIP does not match
        // and the method falls through to null.
        if(hippiusConfig.getTemplateType().equals("eip")) {
            if ("account".equals("mobile")) {
                return LoginA0Fragment.newInstance();
            }
            if ("account".equals("account")) {
                return LoginA1Fragment.newInstance();
            }
            if ("account".equals("email")) {
                return LoginA2Fragment.newInstance();
            }
        }
        return null;
    }

    @Override
    public BaseFragment getRegisterFragment() {
        if (hippiusConfig == null)
            return null;
        if(hippiusConfig.getTemplateType().equals("eip")) {
            if ("account".equals("mobile")) {
                return RegisterA0Fragment.newInstance();
            }
            if ("account".equals("email")) {
                return RegisterA2Fragment.newInstance();
            }
        }
        return null;
    }

    /**
     * The set-password screen has a single eip variant, so email, phone and code are forwarded
     * unchanged with no further choice.
     */
    @Override
    public BaseFragment getPasswordSetFragment(String email, String phone, String code) {
        if (hippiusConfig == null)
            return null;
        if(hippiusConfig.getTemplateType().equals("eip")) {
            return PasswordSetAFragment.newInstance(email, phone, code);
        }
        return null;
    }

    @Override
    public BaseFragment getPasswordFindFragment() {
        if (hippiusConfig == null)
            return null;
        if(hippiusConfig.getTemplateType().equals("eip")) {
            if ("account".equals("mobile")) {
                return FindPasswordA0Fragment.newInstance();
            }
            if ("account".equals("email")) {
                return FindPasswordA2Fragment.newInstance();
            }
        }
        return null;
    }

    /**
     * Like the set-password getter, this has one eip variant and passes email, phone and code
     * through as given.
     */
    @Override
    public BaseFragment getPasswordResetFragment(String email, String phone, String code) {
        if (hippiusConfig == null)
            return null;
        if(hippiusConfig.getTemplateType().equals("eip")) {
            return PasswordResetAFragment.newInstance(email, phone, code);
        }
        return null;
    }

    /**
     * The lock mode in type is passed to the fragment unchanged, for example the TYPE_UN_LOCK or
     * TYPE_SET_LOCK_FROM_SETTING constants that LoginActivity requests.
     */
    @Override
    public BaseFragment getFingerPrintFragment(int type) {
        if (hippiusConfig == null)
            return null;
        if(hippiusConfig.getTemplateType().equals("eip")) {
            return FingerprintFragment.newInstance(type);
        }
        return null;
    }

    @Override
    public BaseFragment getPatternFragment(int type) {
        if (hippiusConfig == null)
            return null;
        if(hippiusConfig.getTemplateType().equals("eip")) {
            return PatternFragment.newInstance(type);
        }
        return null;
    }

    /**
     * thirdPartInfo describes the third-party account being bound; the bind fragment's newInstance
     * stores it in that fragment's arguments.
     */
    @Override
    public BaseFragment getThirdPartLoginFragment(ThirdPartInfo thirdPartInfo) {
        if (hippiusConfig == null)
            return null;
        if(hippiusConfig.getTemplateType().equals("eip")) {
            if ("account".equals("mobile")) {
                return ThirdBindA0Fragment.newInstance(thirdPartInfo);
            }
            if ("account".equals("email")) {
                return ThirdBindA2Fragment.newInstance(thirdPartInfo);
            }
            if ("account".equals("account")) {
                return ThirdBindA1Fragment.newInstance(thirdPartInfo);
            }
        }
        return null;
    }

    /**
     * Fixed at false for this provider, whatever the config says.
     */
    @Override
    public boolean mustStartFromLogin() {
        return false;
    }
}
