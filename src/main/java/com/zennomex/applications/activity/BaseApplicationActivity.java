/*
 * Base activity that pairs the screen with a BaseAppActivityPresenter and passes itself in as the
 * view interface. onBindView only starts the presenter's initData; ApplicationActivity sets up its
 * views before calling it. The two data callbacks do nothing here. Sort success and errors are
 * shown as toasts, and sortMenuList passes the common-app order to the presenter.
 */
package com.zennomex.applications.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zennomex.applications.presenter.BaseAppActivityPresenter;
import com.zennomex.baselibrary.activity.BaseAppActivity;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Menus;

import java.util.ArrayList;

public abstract class BaseApplicationActivity extends BaseAppActivity<BaseAppActivityPresenter, IBaseApplicationActivity> implements IBaseApplicationActivity {

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        getPresenter().initData();
    }

    @Override
    protected BaseAppActivityPresenter createPresenter() {
        return new BaseAppActivityPresenter();
    }

    @Override
    protected IBaseApplicationActivity createView() {
        return this;
    }

    @Override
    public void onCommonApplications(ArrayList<Application> apps) {
    }

    @Override
    public void onCategoryMenus(ArrayList<Menus.CategoryMenus> categoryMenus, ArrayList<Application> applications) {
    }

    @Override
    public void onSortMenuSuccess(String message) {
        Toast(message);
    }

    @Override
    public void onError(int code, String message) {
        Toast(message);
    }

    protected void sortMenuList(ArrayList<Application> apps) {
        getPresenter().sortMenuList(apps);
    }
}
