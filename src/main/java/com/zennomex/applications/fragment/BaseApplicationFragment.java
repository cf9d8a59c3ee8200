/*
 * Base for application-center fragments that hand their data work to a BaseApplicationPresenter
 * and act as its view contract. The presenter is created here, with this fragment as its view, and
 * initData runs when the view is bound. Subclasses switch organisation or reload through
 * setMasterOrganization and refresh.
 */
package com.zennomex.applications.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zennomex.applications.presenter.BaseApplicationPresenter;
import com.zennomex.baselibrary.bean.Banner;
import com.zennomex.baselibrary.fragment.BaseAppFragment;

import java.util.ArrayList;

public abstract class BaseApplicationFragment
        extends BaseAppFragment<BaseApplicationPresenter, IBaseApplicationFragment>
        implements IBaseApplicationFragment {
    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        getPresenter().initData();
    }

    @Override
    public void onBannerList(ArrayList<Banner> bannerList) {

    }

    protected void setMasterOrganization(String orgCode) {
        getPresenter().setOrgId(orgCode);
    }

    protected void refresh() {
        getPresenter().refreshData();
    }

    @Override
    protected BaseApplicationPresenter createPresenter() {
        return new BaseApplicationPresenter();
    }

    @Override
    protected IBaseApplicationFragment createView() {
        return this;
    }
}
