/*
 * Defines the greenDAO table of splash ads kept on the device, one row per ad, with picUrl as the
 * remote picture and fileName as its local copy. TAdsForbidden rows refer to an ad by this id, so
 * the two tables are joined by value, not by a declared relation.
 */
package com.zennomex.baselibrary.greendao.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A downloaded splash ad: the AdsInfo fields plus the local picture file.
 */
@Entity
public class TAdsInfo {

    /**
     * Changing a stored ad's id leaves any TAdsForbidden row with the old adsId pointing at
     * nothing.
     */
    @Id
    private Long id;
    /**
     * lastUpdateDate and the validity dates are kept as text exactly as set; this class does no
     * parsing, so any date comparison has to convert them first.
     */
    private String lastUpdateDate;
    private String picUrl;
    private String fileName;
    private String validDateFrom;
    private String validDateTo;
    /**
     * showTime and both flags are primitive ints: they are never null and read as 0 when never
     * set, for instance on a row built with the empty constructor.
     */
    private int showTime;
    /**
     * No range check is made, so any integer a caller sets is stored as is.
     */
    private int showIconFlag;
    private int notShowFlag;
    private String materialTitle;
    private String materialType;
    private String redirectUrl;
    /**
     * subMenuId, subMenuName and pageArgs are free text; pageArgs is stored as a single string,
     * whatever structure the caller encoded in it.
     */
    private String subMenuId;
    private String subMenuName;
    private String pageArgs;

    /**
     * The generated DAO fills rows through this fifteen-argument constructor in field order; with
     * runs of same-typed Strings and ints, swapped arguments still type-check.
     */
    public TAdsInfo(Long id, String lastUpdateDate, String picUrl, String fileName, String validDateFrom, String validDateTo, int showTime, int showIconFlag, int notShowFlag, String materialTitle, String materialType, String redirectUrl, String subMenuId, String subMenuName, String pageArgs) {
        this.id = id;
        this.lastUpdateDate = lastUpdateDate;
        this.picUrl = picUrl;
        this.fileName = fileName;
        this.validDateFrom = validDateFrom;
        this.validDateTo = validDateTo;
        this.showTime = showTime;
        this.showIconFlag = showIconFlag;
        this.notShowFlag = notShowFlag;
        this.materialTitle = materialTitle;
        this.materialType = materialType;
        this.redirectUrl = redirectUrl;
        this.subMenuId = subMenuId;
        this.subMenuName = subMenuName;
        this.pageArgs = pageArgs;
    }

    public TAdsInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLastUpdateDate() {
        return this.lastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getValidDateFrom() {
        return this.validDateFrom;
    }

    public void setValidDateFrom(String validDateFrom) {
        this.validDateFrom = validDateFrom;
    }

    public String getValidDateTo() {
        return this.validDateTo;
    }

    public void setValidDateTo(String validDateTo) {
        this.validDateTo = validDateTo;
    }

    public int getShowTime() {
        return this.showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public int getShowIconFlag() {
        return this.showIconFlag;
    }

    public void setShowIconFlag(int showIconFlag) {
        this.showIconFlag = showIconFlag;
    }

    public int getNotShowFlag() {
        return this.notShowFlag;
    }

    public void setNotShowFlag(int notShowFlag) {
        this.notShowFlag = notShowFlag;
    }

    public String getMaterialTitle() {
        return this.materialTitle;
    }

    public void setMaterialTitle(String materialTitle) {
        this.materialTitle = materialTitle;
    }

    public String getMaterialType() {
        return this.materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public String getRedirectUrl() {
        return this.redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getSubMenuId() {
        return this.subMenuId;
    }

    public void setSubMenuId(String subMenuId) {
        this.subMenuId = subMenuId;
    }

    public String getSubMenuName() {
        return this.subMenuName;
    }

    public void setSubMenuName(String subMenuName) {
        this.subMenuName = subMenuName;
    }

    public String getPageArgs() {
        return this.pageArgs;
    }

    public void setPageArgs(String pageArgs) {
        this.pageArgs = pageArgs;
    }

}
