/*
 * Injects dependencies into ApplicationCFragment through ARouter: inject casts the target to that
 * fragment, fills its iAppsProvider field with the provider ARouter resolves by interface, and
 * keeps a resolved serialization service in a field.
 */
package com.zennomex.applications.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.communication.IAppsProvider;

public class ApplicationCFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ApplicationCFragment substitute = (ApplicationCFragment)target;
    substitute.iAppsProvider = ARouter.getInstance().navigation(IAppsProvider.class);
  }
}
