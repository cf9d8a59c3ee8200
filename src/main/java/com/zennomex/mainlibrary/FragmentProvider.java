/*
 * Supplies fragments to the main module through ARouter. A single shared instance has its provider
 * services injected when it is built, and callers then ask it for a fragment by route path or for
 * the login fragment. Both lookups fall back to a fresh ErrorFragment instead of returning null,
 * so callers can always attach the result.
 */
package com.zennomex.mainlibrary;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.communication.IContactProvider;
import com.zennomex.baselibrary.communication.IMessageProvider;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.ErrorFragment;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.loginbaselibrary.ILoginProvider;

public class FragmentProvider {

    private FragmentProvider() {
        ARouter.getInstance().inject(this);
    }

    /**
     * Defers creating the instance until the first getInstance call, relying on JVM class
     * initialization to construct it once.
     */
    private static class SingletonHolder {
        private static FragmentProvider instance = new FragmentProvider();
    }

    public static FragmentProvider getInstance() {
        return SingletonHolder.instance;
    }

    @Autowired
    IAppsProvider appsProvider;
    @Autowired
    ILoginProvider loginProvider;
    @Autowired
    IContactProvider contactProvider;
    @Autowired
    IMessageProvider messageProvider;


    /**
     * fragment跳转
     *
     * @param route uri
     * @return fragment实例
     */
    public BaseFragment getFragmentByRoute(String route) {
        BaseFragment baseFragment = null;
        if (!StringUtils.isEmpty(route)){
            // The cast throws ClassCastException if the route resolves to something that is not a
            // BaseFragment.
            baseFragment = (BaseFragment) ARouter.getInstance().build(route).navigation();
        }
        if (baseFragment== null){
            baseFragment = ErrorFragment.newInstance();
        }
        return baseFragment;
    }

    public BaseFragment getLoginFragment() {
        // A null loginProvider means injection found no login implementation.
        if (loginProvider!= null){
            return loginProvider.getLoginFragment();
        }else {
            return ErrorFragment.newInstance();
        }
    }

}
