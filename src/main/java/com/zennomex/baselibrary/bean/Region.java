package com.zennomex.baselibrary.bean;

import com.zennomex.baselibrary.dto.Response;

/**
 * A row of the region picker, and the reply of the region lookup. A row with a regionId is a
 * region, one with only a countryId is a country, and one with neither is an index header.
 */
public class Region extends Response {

    private String regionId;
    private String regionName;
    private String regionPathName;
    private String countryId;
    private String countryName;
    private String quickIndex;

    /**
     * 0 index header, 1 country, 2 region.
     */
    public int getType() {
        if (regionId != null) {
            return 2;
        }
        return countryId != null ? 1 : 0;
    }

    public String getShowName() {
        return regionId != null ? regionName : countryName;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getRegionPathName() {
        return regionPathName;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getQuickIndex() {
        return quickIndex;
    }

    public void setQuickIndex(String quickIndex) {
        this.quickIndex = quickIndex;
    }
}
