package com.zennomex.loginbaselibrary;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.zennomex.baselibrary.bean.ThirdPartInfo;
import com.zennomex.baselibrary.fragment.BaseFragment;

/**
 * Looked up through ARouter by FragmentProvider. Any getter may return null, and FragmentProvider
 * then shows an error page instead.
 */
public interface ILoginProvider extends IProvider {

    /**
     * 获取注册fragment
     */
    BaseFragment getRegisterFragment();

    /**
     * 获取设置密码fragment
     *
     * @param email Email
     * @param code  验证码
     * @param key   加密串
     */
    BaseFragment getPasswordSetFragment(String email, String code, String key);

    /**
     * 获取找回密码fragment
     */
    BaseFragment getPasswordFindFragment();

    /**
     * 获取密码重置页面
     */
    BaseFragment getPasswordResetFragment(String type, String email, String identifier);

    /**
     * 获取登录页面
     */
    BaseFragment getLoginFragment();

    /**
     * 获取指纹登录页面
     *
     * @param uid uid
     */
    BaseFragment getFingerPrintFragment(int uid);

    /**
     * 获取手势密码登录页面
     *
     * @param uid uid
     */
    BaseFragment getPatternFragment(int uid);

    /**
     * 获取第三方登录页面
     *
     * @param thirdPartInfo 第三方登陆需要的实体类
     */
    BaseFragment getThirdPartLoginFragment(ThirdPartInfo thirdPartInfo);

    /**
     * 是否必须从登录页开始启动
     */
    default boolean mustStartFromLogin() {
        // False by default, so an implementer overrides this only to force the login page as the
        // start.
        return false;
    }
}
