/*
 * One section of the region picker's reply: index heads it and countryList holds its countries. No
 * field has a setter.
 */
package com.zennomex.baselibrary.bean;

import java.util.ArrayList;

/**
 * Countries under one index letter of the region picker.
 */
public class CountryGroup {

    private String index;
    private ArrayList<Country> countryList;

    public String getIndex() {
        return index;
    }

    public ArrayList<Country> getCountryList() {
        return countryList;
    }

    /**
     * Each country has its own quickIndex alongside the id and display name.
     */
    public static class Country {

        private String countryId;
        private String countryName;
        private String quickIndex;

        public String getCountryId() {
            return countryId;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getQuickIndex() {
            return quickIndex;
        }
    }
}
