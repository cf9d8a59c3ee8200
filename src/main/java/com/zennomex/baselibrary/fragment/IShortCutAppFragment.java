package com.zennomex.baselibrary.fragment;

import com.zennomex.baselibrary.bean.Organization;

/**
 * A page that hosts shortcut web apps. The web page inside asks it to grow or shrink and reads
 * its tenant.
 */
public interface IShortCutAppFragment extends IBaseFragment {
    void fullScreenWeb(int index);

    void smallScreenWeb();

    String getTenantId();

    Organization getOrganization();

    boolean onBackPressedSupport();
}
