package com.zennomex.baselibrary.bean;

import java.util.ArrayList;

/**
 * The local apps of one home tab (pageCode), as a page of the download manager.
 */
public class PageApplications {

    private String pageCode;
    private String pageName;
    private ArrayList<Application> applications;

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public ArrayList<Application> getApplications() {
        return applications;
    }

    public void setApplications(ArrayList<Application> applications) {
        this.applications = applications;
    }
}
