/*
 * Gives other modules one entry point to the login module's fragments. ARouter injects an
 * ILoginProvider into a lazily created singleton, and each getter forwards to it. Every fragment
 * getter falls back to ErrorFragment.newInstance() when no provider was injected or the provider
 * returns null. mustStartFromLogin falls back to false.
 */
package com.zennomex.loginbaselibrary;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.bean.ThirdPartInfo;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.ErrorFragment;

/**
 * 跳转fragment提供类，提供跳转该模块fragment方法的统一getter
 */
public class FragmentProvider {

    /**
     * Filled by ARouter's inject call in the constructor. It stays null if nothing provides
     * ILoginProvider, and every method below checks for that.
     */
    @Autowired
    ILoginProvider iLoginProvider;

    /**
     * Private so the holder's instance is the only one; injection therefore runs once, on the
     * first getInstance call.
     */
    private FragmentProvider() {
        ARouter.getInstance().inject(this);
    }

    /**
     * Holder idiom: the JVM initialises this class, and so builds the instance, only on the first
     * getInstance call, and class initialisation makes that happen once across threads.
     */
    private static class SingletonHolder {
        private static FragmentProvider instance = new FragmentProvider();
    }

    public static FragmentProvider getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 获取注册fragment
     */
    public BaseFragment getRegisterFragment(){
        // Same pattern in every getter: a missing provider and a null fragment both lead to the
        // error fragment.
        if (iLoginProvider != null) {
            BaseFragment fragment = iLoginProvider.getRegisterFragment();
            if (fragment != null) {
                return fragment;
            }
        }
        return ErrorFragment.newInstance();
    }

    /**
     * 获取设置密码fragment
     *
     * @param email Email
     * @param code  验证码
     * @param key   加密串
     */
    public BaseFragment getPasswordSetFragment(String email, String code, String key) {
        if (iLoginProvider != null) {
            BaseFragment fragment = iLoginProvider.getPasswordSetFragment(email, code, key);
            if (fragment != null) {
                return fragment;
            }
        }
        return ErrorFragment.newInstance();
    }

    /**
     * 获取找回密码fragment
     */
    public BaseFragment getPasswordFindFragment() {
        if (iLoginProvider != null) {
            BaseFragment fragment = iLoginProvider.getPasswordFindFragment();
            if (fragment != null) {
                return fragment;
            }
        }
        return ErrorFragment.newInstance();
    }

    /**
     * 获取密码重置页面
     */
    public BaseFragment getPasswordResetFragment(String type, String email, String identifier) {
        if (iLoginProvider != null) {
            BaseFragment fragment = iLoginProvider.getPasswordResetFragment(type, email, identifier);
            if (fragment != null) {
                return fragment;
            }
        }
        return ErrorFragment.newInstance();
    }

    /**
     * 获取登录页面
     */
    public BaseFragment getLoginFragment() {
        if (iLoginProvider != null) {
            BaseFragment fragment = iLoginProvider.getLoginFragment();
            if (fragment != null) {
                return fragment;
            }
        }
        return ErrorFragment.newInstance();
    }

    /**
     * 获取指纹登录页面
     * @param uid uid
     */
    public BaseFragment getFingerprintFragment(int uid) {
        if (iLoginProvider != null) {
            // The provider method is spelled getFingerPrintFragment, differing in case from this
            // getter's name.
            BaseFragment fragment = iLoginProvider.getFingerPrintFragment(uid);
            if (fragment != null) {
                return fragment;
            }
        }
        return ErrorFragment.newInstance();
    }

    /**
     * 获取手势密码登录页面
     *
     * @param uid uid
     */
    public BaseFragment getPatternFragment(int uid) {
        if (iLoginProvider != null) {
            BaseFragment fragment = iLoginProvider.getPatternFragment(uid);
            if (fragment != null) {
                return fragment;
            }
        }
        return ErrorFragment.newInstance();
    }

    /**
     * 获取第三方登录页面
     *
     * @param thirdPartInfo 第三方登陆需要的实体类
     */
    public BaseFragment getThirdPartFragment(ThirdPartInfo thirdPartInfo) {
        if (iLoginProvider != null) {
            BaseFragment fragment = iLoginProvider.getThirdPartLoginFragment(thirdPartInfo);
            if (fragment != null) {
                return fragment;
            }
        }
        return ErrorFragment.newInstance();
    }

    /**
     * 是否必须从登录页开始启动
     */
    public boolean mustStartFromLogin(){
        // Without a provider the answer is false, matching the interface's default.
        if (null != iLoginProvider){
            return iLoginProvider.mustStartFromLogin();
        }
        return false;
    }
}
