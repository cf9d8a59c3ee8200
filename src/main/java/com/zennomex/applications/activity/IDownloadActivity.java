package com.zennomex.applications.activity;

import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.bean.PageApplications;

import java.util.ArrayList;

/**
 * The updates screen: the pages of updatable apps, and a tab title looked up by resource name.
 */
public interface IDownloadActivity extends IBaseActivity {
    void onPageApplications(ArrayList<PageApplications> list);

    String getTabName(String name);
}
