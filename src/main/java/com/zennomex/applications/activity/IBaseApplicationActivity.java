/*
 * Callback contract through which results reach an application-list screen: an error with a status
 * code and message, category menus with their applications, the common application list, and a
 * message after a menu sort succeeds.
 */
package com.zennomex.applications.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Menus;

import java.util.ArrayList;

public interface IBaseApplicationActivity extends IBaseActivity {

    void onError(int status, String message);

    void onCategoryMenus(ArrayList<Menus.CategoryMenus> mCategoryMenus, ArrayList<Application> mApplications);

    void onCommonApplications(ArrayList<Application> mApplications);

    void onSortMenuSuccess(String message);
}
