package com.zennomex.baselibrary.bean;

/**
 * A banner of the apps page: its picture (a file of tenantId's file store), title, and what a tap
 * opens (a web page at redirectUrl, or the mini-app subMenuId with pageArgs).
 */
public class Banner {

    private String tenantId;
    private String picUrl;
    private String materialTitle;
    private String materialType;
    private String redirectUrl;
    private String subMenuId;
    private String pageArgs;

    public String getTenantId() {
        return tenantId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getMaterialTitle() {
        return materialTitle;
    }

    public String getMaterialType() {
        return materialType;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getSubMenuId() {
        return subMenuId;
    }

    public String getPageArgs() {
        return pageArgs;
    }
}
