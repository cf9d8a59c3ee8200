/*
 * Holds one organization's id, account number, company name, logo url and master flag as a plain
 * bean with a getter and setter for each field. Nothing is checked or derived, so every value is
 * whatever was last set, or null.
 */
package com.zennomex.baselibrary.bean;

/**
 * An organization the user's apps come from; isMasterOrganization is "Y" for the master one.
 */
public class Organization {

    private String organizationId;
    private String accountNumber;
    private String corpName;
    private String corpLogoUrl;
    /**
     * This is a String, not a boolean, so testing it needs an equals check against "Y". A null or
     * any other text then counts as not master.
     */
    private String isMasterOrganization;

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getCorpLogoUrl() {
        return corpLogoUrl;
    }

    public void setCorpLogoUrl(String corpLogoUrl) {
        this.corpLogoUrl = corpLogoUrl;
    }

    public String getIsMasterOrganization() {
        return isMasterOrganization;
    }

    public void setIsMasterOrganization(String isMasterOrganization) {
        this.isMasterOrganization = isMasterOrganization;
    }
}
