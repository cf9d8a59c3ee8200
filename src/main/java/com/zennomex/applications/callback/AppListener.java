/*
 * Base callback for REST results, with empty default methods so a subclass overrides only what it
 * needs. Each result method receives a list of applications, organizations or category menus.
 * Failures come through onError with a response code and message, and onComplete and
 * onMaintenanceInfoAccept carry no data.
 */
package com.zennomex.applications.callback;

import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Menus;
import com.zennomex.baselibrary.bean.Organization;

import java.util.ArrayList;

/***
 * Rest event call back
 */
public abstract class AppListener {
    public void onCommonApplications(ArrayList<Application> rtnValue) {

    }

    public void onHotApplications(ArrayList<Application> rtnValue) {

    }

    public void onMainApplications(ArrayList<Application> rtnValue) {

    }

    public void onMineApplications(ArrayList<Application> rtnValue) {

    }

    public void onOrganization(ArrayList<Organization> rtnValue) {

    }

    public void onContactApplication(ArrayList<Application> rtnValue) {

    }

    public void onCategoryMenus(ArrayList<Menus.CategoryMenus> rtnValue) {

    }

    public void onError(int responseCode, String message) {

    }

    public void onComplete() {

    }

    public void onMaintenanceInfoAccept(){

    }
}
